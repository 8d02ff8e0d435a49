// Stand-in for the Facebook SDK's ModelManager (internal, obfuscated): on-device models; a(), b()
// and c() switch on the features their models serve (there are no models to download here).
package com.facebook.appevents.ml;

public final class ModelManager {
    private static volatile boolean suggestedEvents;
    private static volatile boolean integrityDetection;
    private static volatile boolean modelsLoaded;

    public static void a() {
        suggestedEvents = true;
    }

    public static void b() {
        integrityDetection = true;
    }

    public static void c() {
        modelsLoaded = true;
    }
}
