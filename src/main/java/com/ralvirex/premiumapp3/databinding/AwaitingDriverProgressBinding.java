/*
 * Gives the awaiting-driver progress block typed access to two progress bars and a frame layout.
 * Only bind is offered. AwaitingDriverScreenBinding calls it with the included view it found, and
 * a missing child stops it with a NullPointerException that names the child's id.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/** Typed handle on the views of the awaiting_driver_progress layout. */
public final class AwaitingDriverProgressBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ProgressBar awaitingDriverProgressBar100;
  @NonNull public final ProgressBar awaitingDriverProgressBar50;
  @NonNull public final FrameLayout awaitingDriverProgressView100;

  private AwaitingDriverProgressBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar awaitingDriverProgressBar100, @NonNull ProgressBar awaitingDriverProgressBar50, @NonNull FrameLayout awaitingDriverProgressView100) {
    this.rootView = rootView;
    this.awaitingDriverProgressBar100 = awaitingDriverProgressBar100;
    this.awaitingDriverProgressBar50 = awaitingDriverProgressBar50;
    this.awaitingDriverProgressView100 = awaitingDriverProgressView100;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AwaitingDriverProgressBinding bind(@NonNull View rootView) {
    // id holds whichever lookup is in progress, so the error below names exactly the child that
    // was not found.
    int id;
    missingId: {
      // The lookups run as awaitingDriverProgressBar100, then awaitingDriverProgressBar50, then
      // the frame. If several are missing, only the first is named.
      id = R.id.awaitingDriverProgressBar100;
      ProgressBar awaitingDriverProgressBar100 = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverProgressBar100 == null) break missingId;
      id = R.id.awaitingDriverProgressBar50;
      ProgressBar awaitingDriverProgressBar50 = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverProgressBar50 == null) break missingId;
      id = R.id.awaitingDriverProgressView100;
      FrameLayout awaitingDriverProgressView100 = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverProgressView100 == null) break missingId;

      // All three children were found. The root is then cast to LinearLayout without a check.
      return new AwaitingDriverProgressBinding((LinearLayout) rootView, awaitingDriverProgressBar100, awaitingDriverProgressBar50, awaitingDriverProgressView100);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
