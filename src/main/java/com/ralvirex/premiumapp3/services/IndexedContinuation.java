/*
 * One class implements seven callback interfaces, and index shapes behaviour only in the methods
 * that read it. then(Task), authenticate and lookup make the same static call whatever index
 * holds. onActivityResult, apply and then(Object) each switch on their own subset of index values,
 * and onComplete passes index itself on to PresentationController. An instance is therefore
 * meaningful only for the interface its index was chosen for.
 */
package com.ralvirex.premiumapp3.services;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.ralvirex.premiumapp3.ui.fragments.PayAtEndFragment;
import com.ralvirex.premiumapp3.ui.fragments.PlaceBookingFragment;
import com.google.android.datatransport.Transformer;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import com.google.firebase.perf.v1.PerfMetric;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Authenticator;
import okhttp3.Dns;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/** Multi-purpose callback that dispatches to a static handler selected by index. */
public final class IndexedContinuation implements OnCompleteListener, ActivityResultCallback, Continuation, Transformer, SuccessContinuation, Authenticator, Dns {
  public final int index;

  public IndexedContinuation(int index) {
    this.index = index;
  }

  /**
   * Ignores index; every instance forwards the task to FcmBroadcastProcessor in the same way.
   */
  @Override
  public Object then(Task task) {
    return FcmBroadcastProcessor.b(task);
  }

  @Override
  public Request authenticate(Route route, Response response) throws IOException {
    return okhttp3.a_2.a(route, response);
  }

  @Override
  public List lookup(String hostname) throws UnknownHostException {
    return okhttp3.b_2.a(hostname);
  }

  /**
   * Index 0 goes to PayAtEndFragment, and every other index goes to PlaceBookingFragment's Google
   * Pay result handler.
   */
  @Override
  public void onActivityResult(Object result) {
    switch (this.index) {
      case 0:
        PayAtEndFragment.handleActivityResult((ActivityResult) result);
        return;
      default:
        PlaceBookingFragment.handleGooglePayResult((ActivityResult) result);
        return;
    }
  }

  @Override
  public Object apply(Object value) {
    // Only index 1 serializes a MessagingClientEventExtension. Any other index casts to
    // PerfMetric, so a mismatched pairing throws ClassCastException.
    switch (this.index) {
      case 1:
        return ((MessagingClientEventExtension) value).toByteArray();
      default:
        return ((PerfMetric) value).toByteArray();
    }
  }

  @Override
  public Task then(Object value) {
    // Index 3 expects a ConfigContainer, while index 4 and all other values expect a
    // FetchResponse.
    switch (this.index) {
      case 3:
        return FirebaseRemoteConfig.e((ConfigContainer) value);
      case 4:
        return FirebaseRemoteConfig.a((ConfigFetchHandler.FetchResponse) value);
      default:
        return FirebaseRemoteConfig.c((ConfigFetchHandler.FetchResponse) value);
    }
  }

  @Override
  public void onComplete(Task task) {
    // Here index is forwarded as data rather than used to select a handler.
    PresentationController.onReviewFlowComplete(this.index, task);
  }
}
