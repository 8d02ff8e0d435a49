// Stand-in for Firebase Remote Config's ConfigContainer (internal): a stored set of config values.
package com.google.firebase.remoteconfig.internal;

public final class ConfigContainer {
}
