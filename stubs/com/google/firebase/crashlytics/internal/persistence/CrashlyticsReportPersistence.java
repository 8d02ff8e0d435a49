// Stand-in for Crashlytics' CrashlyticsReportPersistence (internal, obfuscated): its comparators
// order report files by name, which starts with the session's time: c() newest first, a() oldest
// first.
package com.google.firebase.crashlytics.internal.persistence;

import java.io.File;

public final class CrashlyticsReportPersistence {
    public static int c(File first, File second) {
        return second.getName().compareTo(first.getName());
    }

    public static int a(File first, File second) {
        return first.getName().compareTo(second.getName());
    }
}
