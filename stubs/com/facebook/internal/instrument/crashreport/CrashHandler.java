// Stand-in for the Facebook SDK's CrashHandler (internal, obfuscated): its companion's b() orders
// crash reports, oldest first.
package com.facebook.internal.instrument.crashreport;

import com.facebook.internal.instrument.InstrumentData;

public final class CrashHandler {
    public static final class Companion {
        public static int b(InstrumentData first, InstrumentData second) {
            return first.compareTo(second);
        }
    }
}
