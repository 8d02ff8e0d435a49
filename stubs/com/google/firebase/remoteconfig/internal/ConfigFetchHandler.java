// Stand-in for Firebase Remote Config's ConfigFetchHandler (internal): only its FetchResponse type
// is used, the outcome of a fetch.
package com.google.firebase.remoteconfig.internal;

public final class ConfigFetchHandler {
    public static final class FetchResponse {
    }
}
