// Stand-in for a Facebook SDK lambda class (InAppPurchaseActivityLifecycleTracker's
// initializeIfNotInitialized, obfuscated): a() and b() log the purchases seen while the app was in
// the foreground or in the background.
package com.facebook.appevents.iap;

public final class InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2 {
    public static void a() {
        InAppPurchaseAutoLogger.a();
    }

    public static void b() {
        InAppPurchaseAutoLogger.b();
    }
}
