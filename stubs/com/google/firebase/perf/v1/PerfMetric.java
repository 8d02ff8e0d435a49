// Stand-in for Firebase Performance's PerfMetric (an internal proto): an encoded metric.
package com.google.firebase.perf.v1;

public final class PerfMetric {
    private final byte[] encoded;

    public PerfMetric(byte[] encoded) {
        this.encoded = encoded.clone();
    }

    public byte[] toByteArray() {
        return encoded.clone();
    }
}
