// Stand-in for the Facebook SDK's CrashHandler (internal, obfuscated): its companion's b() orders
// crash reports, oldest first. b() is static, so a call through a null Companion reference runs.
package com.facebook.internal.instrument.crashreport;

import com.facebook.internal.instrument.InstrumentData;

public final class CrashHandler {
    public static final class Companion {
        public static int b(InstrumentData first, InstrumentData second) {
            return first.compareTo(second);
        }
    }
}
