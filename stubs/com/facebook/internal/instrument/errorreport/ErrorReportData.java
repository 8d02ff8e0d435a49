// Stand-in for the Facebook SDK's ErrorReportData (internal): an error report, ordered by time.
package com.facebook.internal.instrument.errorreport;

public final class ErrorReportData implements Comparable<ErrorReportData> {
    public final long timestamp;

    public ErrorReportData(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int compareTo(ErrorReportData other) {
        return Long.compare(timestamp, other.timestamp);
    }
}
