// Stand-in for Google datatransport's AlarmManagerSchedulerBroadcastReceiver (its obfuscated
// lambda): a() is the callback an alarm-started upload calls when it is done; the receiver counts
// the uploads finished.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import java.util.concurrent.atomic.AtomicInteger;

public final class AlarmManagerSchedulerBroadcastReceiver {
    private static final AtomicInteger uploadsDone = new AtomicInteger();

    public static void a() {
        uploadsDone.incrementAndGet();
    }
}
