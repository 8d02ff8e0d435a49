// Stand-in for the Facebook SDK's ANRHandler (internal, obfuscated): b() orders ANR reports, oldest
// first, before they are sent.
package com.facebook.internal.instrument.anrreport;

import com.facebook.internal.instrument.InstrumentData;

public final class ANRHandler {
    public static int b(InstrumentData first, InstrumentData second) {
        return first.compareTo(second);
    }
}
