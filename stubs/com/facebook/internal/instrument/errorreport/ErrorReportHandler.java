// Stand-in for the Facebook SDK's ErrorReportHandler (internal, obfuscated): a() orders error
// reports, oldest first.
package com.facebook.internal.instrument.errorreport;

public final class ErrorReportHandler {
    public static int a(ErrorReportData first, ErrorReportData second) {
        return first.compareTo(second);
    }
}
