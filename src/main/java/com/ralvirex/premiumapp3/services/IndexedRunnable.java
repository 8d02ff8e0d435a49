/*
 * Wraps one of twenty-three parameterless static calls as a Runnable, chosen by index, so a single
 * class can be posted for any of them. Index 0 runs BookingController.runDeferredTask, and indices
 * 1 to 4 open drawer destinations through DrawerRecyclerAdapter.ViewHolder. Index 5 runs
 * HighlightView.runDeferredTask, indices 6 to 21 call Facebook app-event and instrumentation
 * routines, and any other value calls a static method on AlarmManagerSchedulerBroadcastReceiver.
 */
package com.ralvirex.premiumapp3.services;

import com.ralvirex.premiumapp3.ui.adapters.DrawerRecyclerAdapter;
import com.ralvirex.premiumapp3.ui.controls.HighlightView;
import com.facebook.appevents.AnalyticsUserIDStore;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.AppEventsLoggerImpl;
import com.facebook.appevents.UserDataStore;
import com.facebook.appevents.aam.MetadataIndexer;
import com.facebook.appevents.iap.InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2;
import com.facebook.appevents.iap.InAppPurchaseAutoLogger;
import com.facebook.appevents.internal.ActivityLifecycleTracker;
import com.facebook.appevents.ml.ModelManager;
import com.facebook.appevents.suggestedevents.SuggestedEventsManager;
import com.facebook.internal.instrument.anrreport.ANRDetector;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

/** Runnable that dispatches to one of several static tasks selected by index. */
public final class IndexedRunnable implements Runnable {
  /**
   * Fixed at construction, so every run of the same instance repeats the same call.
   */
  public final int index;

  public IndexedRunnable(int index) {
    this.index = index;
  }

  @Override
  public final void run() {
    // Values are matched exactly. An index of 22, a negative number or anything larger takes the
    // default branch, so an out-of-range index runs the last task instead of throwing.
    switch (this.index) {
      case 0:
        BookingController.runDeferredTask();
        return;
      case 1:
        DrawerRecyclerAdapter.ViewHolder.openBookingList();
        return;
      case 2:
        DrawerRecyclerAdapter.ViewHolder.openPayment();
        return;
      case 3:
        DrawerRecyclerAdapter.ViewHolder.openFavourites();
        return;
      case 4:
        DrawerRecyclerAdapter.ViewHolder.openRewards();
        return;
      case 5:
        HighlightView.runDeferredTask();
        return;
      case 6:
        // From index 6 through 21, each case calls a short-named static method. Several classes
        // appear two or three times with different methods, so neighbouring indices are not
        // interchangeable.
        AnalyticsUserIDStore.b();
        return;
      case 7:
        AppEventQueue.a();
        return;
      case 8:
        AppEventQueue.b();
        return;
      case 9:
        AppEventsLoggerImpl.Companion.a();
        return;
      case 10:
        UserDataStore.c();
        return;
      case 11:
        MetadataIndexer.a();
        return;
      case 12:
        InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2.a();
        return;
      case 13:
        InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2.b();
        return;
      case 14:
        InAppPurchaseAutoLogger.a();
        return;
      case 15:
        InAppPurchaseAutoLogger.b();
        return;
      case 16:
        ActivityLifecycleTracker.c();
        return;
      case 17:
        ModelManager.c();
        return;
      case 18:
        ModelManager.a();
        return;
      case 19:
        ModelManager.b();
        return;
      case 20:
        SuggestedEventsManager.a();
        return;
      case 21:
        ANRDetector.a();
        return;
      default:
        // Reached by every index not listed above, not just 22.
        AlarmManagerSchedulerBroadcastReceiver.a();
        return;
    }
  }
}
