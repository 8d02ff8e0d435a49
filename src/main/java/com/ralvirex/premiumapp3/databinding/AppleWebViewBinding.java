/*
 * Gives the apple_web_view layout typed access to its FrameLayout root, its close button and the
 * frame that holds web content. bind looks for the button and then the holder below the root and
 * returns a binding only if both exist. Both inflate paths end in that same check.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/** Typed handle on the views of the apple_web_view layout that the code uses. */
public final class AppleWebViewBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final Button closeDialog;
  @NonNull public final FrameLayout webHolder;

  private AppleWebViewBinding(@NonNull FrameLayout rootView, @NonNull Button closeDialog,
      @NonNull FrameLayout webHolder) {
    this.rootView = rootView;
    this.closeDialog = closeDialog;
    this.webHolder = webHolder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppleWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppleWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and added to parent only when attachToParent is set.
    // A caller that asks to attach must therefore pass a non-null parent.
    View root = inflater.inflate(R.layout.apple_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppleWebViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.closeDialog;
      Button closeDialog = ViewBindings.findChildViewById(rootView, id);
      if (closeDialog == null) break missingId;
      id = R.id.webHolder;
      FrameLayout webHolder = ViewBindings.findChildViewById(rootView, id);
      // webHolder is checked last, so if both views are missing the error names closeDialog.
      if (webHolder == null) break missingId;

      // The cast of the root to FrameLayout is unchecked and throws ClassCastException for a root
      // of another type.
      return new AppleWebViewBinding((FrameLayout) rootView, closeDialog, webHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
