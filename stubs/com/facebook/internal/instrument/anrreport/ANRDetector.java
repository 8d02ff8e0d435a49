// Stand-in for the Facebook SDK's ANRDetector (internal, obfuscated): a() is its periodic check of
// whether the main thread answers.
package com.facebook.internal.instrument.anrreport;

import android.os.Looper;

public final class ANRDetector {
    private static volatile long lastCheck;

    public static void a() {
        if (Looper.getMainLooper().getThread().getState() != Thread.State.BLOCKED) lastCheck = System.currentTimeMillis();
    }
}
