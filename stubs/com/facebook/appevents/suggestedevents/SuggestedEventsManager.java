// Stand-in for the Facebook SDK's SuggestedEventsManager (internal, obfuscated): a() initialises
// it once.
package com.facebook.appevents.suggestedevents;

public final class SuggestedEventsManager {
    private static volatile boolean initialized;

    public static void a() {
        initialized = true;
    }
}
