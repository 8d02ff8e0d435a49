/*
 * Provides a Comparator whose ordering is fixed by the index given at construction, so one class
 * can stand for several sort orders. Cases 0 to 6 delegate to static compare methods in booking,
 * Facebook instrumentation, Crashlytics persistence and OkHttp code. Any other index compares
 * Strings directly.
 */
package com.ralvirex.premiumapp3.services;

import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.instrument.anrreport.ANRHandler;
import com.facebook.internal.instrument.crashreport.CrashHandler;
import com.facebook.internal.instrument.errorreport.ErrorReportData;
import com.facebook.internal.instrument.errorreport.ErrorReportHandler;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.util.Comparator;

import okhttp3.CipherSuite;

/** Comparator that dispatches to one of several static comparisons selected by index. */
public final class IndexedComparator implements Comparator {
  public final int index;

  public IndexedComparator(int index) {
    this.index = index;
  }

  /**
   * The casts are unchecked. Sorting elements of a type other than the one the chosen case expects
   * throws ClassCastException at the first comparison.
   */
  @Override
  public final int compare(Object first, Object second) {
    switch (this.index) {
      case 0:
        // Orders BookingContent items by whatever rule BookingListController.compareBookings
        // applies.
        return BookingListController.compareBookings((BookingContent) first, (BookingContent) second);
      case 1:
        return ANRHandler.b((InstrumentData) first, (InstrumentData) second);
      case 2:
        return CrashHandler.Companion.b((InstrumentData) first, (InstrumentData) second);
      case 3:
        return ErrorReportHandler.a((ErrorReportData) first, (ErrorReportData) second);
      case 4:
        return CrashlyticsReportPersistence.c((File) first, (File) second);
      case 5:
        return CrashlyticsReportPersistence.a((File) first, (File) second);
      case 6:
        return CipherSuite.a((String) first, (String) second);
      default:
        // Natural String order by UTF-16 code unit, so "B" sorts before "a" because 66 is less
        // than 97.
        return ((String) first).compareTo((String) second);
    }
  }
}
