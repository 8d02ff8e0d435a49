package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CancelButtonView;

/**
 * Typed handle on the awaiting_driver_cancel layout, whose root is the cancel button itself.
 */
public final class AwaitingDriverCancelBinding implements ViewBinding {
  @NonNull
  private final CancelButtonView rootView;

  private AwaitingDriverCancelBinding(@NonNull CancelButtonView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CancelButtonView getRoot() {
    return rootView;
  }

  @NonNull
  public static AwaitingDriverCancelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AwaitingDriverCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.awaiting_driver_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AwaitingDriverCancelBinding bind(@NonNull View rootView) {
    return new AwaitingDriverCancelBinding((CancelButtonView) rootView);
  }
}
