// Stand-in for the Facebook SDK's ActivityLifecycleTracker (internal, obfuscated): c() ends the
// current session once the app has stayed in the background past the timeout.
package com.facebook.appevents.internal;

public final class ActivityLifecycleTracker {
    private static volatile Long sessionStart = System.currentTimeMillis();

    public static void c() {
        sessionStart = null;
    }
}
