// Stand-in for the Facebook SDK's AppEventQueue (internal, obfuscated): the app events waiting to
// be sent. a() flushes them, b() keeps them for the next start.
package com.facebook.appevents;

import java.util.ArrayList;
import java.util.List;

public final class AppEventQueue {
    private static final List<Object> pending = new ArrayList<>();
    private static final List<Object> persisted = new ArrayList<>();

    /** Flush: the stand-in has no server to send to, so the events are dropped. */
    public static synchronized void a() {
        pending.clear();
    }

    /** Persist: the waiting events are kept for the next start. */
    public static synchronized void b() {
        persisted.addAll(pending);
        pending.clear();
    }
}
