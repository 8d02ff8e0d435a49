// Stand-in for the Facebook SDK's InstrumentData (internal): a crash or ANR report, ordered by the
// time it was made.
package com.facebook.internal.instrument;

public final class InstrumentData implements Comparable<InstrumentData> {
    public final long timestamp;

    public InstrumentData(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int compareTo(InstrumentData other) {
        return Long.compare(timestamp, other.timestamp);
    }
}
