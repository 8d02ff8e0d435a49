// Stand-in for the Facebook SDK's UserDataStore (internal, obfuscated): hashed user data for ads
// matching; c() is its background load.
package com.facebook.appevents;

public final class UserDataStore {
    private static volatile boolean initialized;

    /** The stand-in stores no user data, so loading only marks it done. */
    public static void c() {
        initialized = true;
    }
}
