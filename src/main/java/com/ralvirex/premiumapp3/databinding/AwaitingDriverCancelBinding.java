/*
 * Wraps an included cancel button whose root is itself a CancelButtonView, so the binding holds no
 * child views.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.premiumapp3.ui.controls.CancelButtonView;

/** Typed handle on the awaiting_driver_cancel layout, whose root is the cancel button itself. */
public final class AwaitingDriverCancelBinding implements ViewBinding {
  @NonNull private final CancelButtonView rootView;

  private AwaitingDriverCancelBinding(@NonNull CancelButtonView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CancelButtonView getRoot() {
    return rootView;
  }

  @NonNull
  public static AwaitingDriverCancelBinding bind(@NonNull View rootView) {
    // There are no id lookups, so this never throws the missing-view error. A root of another type
    // fails with ClassCastException instead.
    return new AwaitingDriverCancelBinding((CancelButtonView) rootView);
  }
}
