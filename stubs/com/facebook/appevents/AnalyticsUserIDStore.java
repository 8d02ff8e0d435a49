// Stand-in for the Facebook SDK's AnalyticsUserIDStore (internal, obfuscated; no Facebook SDK
// here): the analytics user id, loaded once in the background by b().
package com.facebook.appevents;

public final class AnalyticsUserIDStore {
    private static volatile boolean initialized;

    /** The background load; the stand-in keeps no stored id, so loading only marks it done. */
    public static void b() {
        initialized = true;
    }
}
