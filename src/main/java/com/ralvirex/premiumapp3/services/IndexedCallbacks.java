/*
 * Routes task cancellation and failure, plus Lottie value requests, to static handlers in
 * PresentationController and LoadingFragment, chosen by index and given the stored value. One
 * instance serves all three interfaces with a single index. Index 0 therefore pairs the
 * review-request handlers with the first layer value, and index 1 reaches the flow handlers and
 * the second layer.
 */
package com.ralvirex.premiumapp3.services;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.ralvirex.premiumapp3.ui.fragments.LoadingFragment;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;

/** Callback holder that forwards to a static handler selected by index, passing along a stored value. */
public final class IndexedCallbacks implements OnCanceledListener, OnFailureListener, SimpleLottieValueCallback {
  public final int index;
  /**
   * Passed unchanged as the first argument to every handler.
   */
  public final int value;

  public IndexedCallbacks(int value, int index) {
    this.index = index;
    this.value = value;
  }

  @Override
  public final void onCanceled() {
    // Only 0 is distinct here. Any other index, including the values 2 to 4 that getValue uses,
    // takes the flow handler.
    switch (index) {
      case 0:
        PresentationController.onReviewRequestCancelled(value);
        return;
      default:
        PresentationController.onReviewFlowCancelled(value);
        return;
    }
  }

  @Override
  public final void onFailure(Exception exception) {
    switch (index) {
      case 0:
        PresentationController.onReviewRequestFailed(value, exception);
        return;
      default:
        PresentationController.onReviewFlowFailed(value, exception);
        return;
    }
  }

  @Override
  public final Object getValue(LottieFrameInfo frameInfo) {
    // Indices 0 to 3 pick the first four layer getters. Index 4 and any other value, negatives
    // included, fall through to the fifth.
    switch (index) {
      case 0:
        return LoadingFragment.getFirstLayerValue(value, frameInfo);
      case 1:
        return LoadingFragment.getSecondLayerValue(value, frameInfo);
      case 2:
        return LoadingFragment.getThirdLayerValue(value, frameInfo);
      case 3:
        return LoadingFragment.getFourthLayerValue(value, frameInfo);
      default:
        return LoadingFragment.getFifthLayerValue(value, frameInfo);
    }
  }
}
