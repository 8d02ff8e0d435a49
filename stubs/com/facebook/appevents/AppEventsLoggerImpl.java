// Stand-in for the Facebook SDK's AppEventsLoggerImpl (internal, obfuscated): its companion's a()
// is the periodic flush of the event queue.
package com.facebook.appevents;

public final class AppEventsLoggerImpl {
    public static final class Companion {
        public static void a() {
            AppEventQueue.a();
        }
    }
}
