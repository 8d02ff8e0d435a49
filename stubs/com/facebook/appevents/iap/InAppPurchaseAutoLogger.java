// Stand-in for the Facebook SDK's InAppPurchaseAutoLogger (internal, obfuscated): it logs in-app
// purchases. Billing here has no purchases, so each pass counts a log with nothing in it.
package com.facebook.appevents.iap;

public final class InAppPurchaseAutoLogger {
    private static int foregroundLogs;
    private static int backgroundLogs;

    public static synchronized void a() {
        foregroundLogs++;
    }

    public static synchronized void b() {
        backgroundLogs++;
    }
}
