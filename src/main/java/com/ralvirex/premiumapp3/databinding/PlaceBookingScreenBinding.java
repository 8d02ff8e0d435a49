/*
 * Binds place_booking_screen, whose root is a FrameLayout, to ten descendant views: layouts, text
 * views, a TextSwitcher, an ArchView, a ProgressBar, a LottieAnimationView, a FrameLayout and a
 * WebView. inflate turns R.layout.place_booking_screen into a tree and hands its root to bind.
 * bind resolves the ten IDs in a fixed order and builds the binding only if every one resolves;
 * otherwise it throws with the name of the first missing ID. Because the fields are final and
 * public, one binding gives all callers the same view objects for the life of the tree, and no
 * other state is kept.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.ArchView;

/** Typed handle on the views of the place_booking_screen layout. */
public final class PlaceBookingScreenBinding implements ViewBinding {
  /**
   * Returned by getRoot, typed as FrameLayout; it is the same object that was passed into bind.
   */
  @NonNull private final FrameLayout rootView;
  @NonNull public final LinearLayout bottomSheet;
  @NonNull public final TextSwitcher loadingText;
  @NonNull public final ArchView placeBookingArch;
  @NonNull public final LinearLayout placeBookingScreenDeferredLayout;
  @NonNull public final TextView placeBookingScreenDeferredMessage;
  @NonNull public final TextView placeBookingScreenDeferredTitle;
  @NonNull public final ProgressBar progress;
  @NonNull public final LottieAnimationView successCarAnimation;
  @NonNull public final FrameLayout webLayout;
  @NonNull public final WebView wv3DSecurePage;

  /**
   * Several parameters share a type: two LinearLayouts, two TextViews, and the root and webLayout
   * FrameLayouts. Their order must therefore match the call in bind exactly, or the wrong views
   * are bound.
   */
  private PlaceBookingScreenBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bottomSheet, @NonNull TextSwitcher loadingText, @NonNull ArchView placeBookingArch, @NonNull LinearLayout placeBookingScreenDeferredLayout, @NonNull TextView placeBookingScreenDeferredMessage, @NonNull TextView placeBookingScreenDeferredTitle, @NonNull ProgressBar progress, @NonNull LottieAnimationView successCarAnimation, @NonNull FrameLayout webLayout, @NonNull WebView wv3DSecurePage) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.loadingText = loadingText;
    this.placeBookingArch = placeBookingArch;
    this.placeBookingScreenDeferredLayout = placeBookingScreenDeferredLayout;
    this.placeBookingScreenDeferredMessage = placeBookingScreenDeferredMessage;
    this.placeBookingScreenDeferredTitle = placeBookingScreenDeferredTitle;
    this.progress = progress;
    this.successCarAnimation = successCarAnimation;
    this.webLayout = webLayout;
    this.wv3DSecurePage = wv3DSecurePage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceBookingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only shapes the layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.place_booking_screen, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceBookingScreenBinding bind(@NonNull View rootView) {
    // Set before each lookup and read only on the failure path, where it names the view that was
    // absent.
    int id;
    missingId: {
      id = R.id.bottomSheet;
      LinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) break missingId;
      id = R.id.loadingText;
      TextSwitcher loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) break missingId;
      id = R.id.placeBookingArch;
      // The view under this ID must be an ArchView; a different class with the same ID would fail
      // the assignment with ClassCastException.
      ArchView placeBookingArch = ViewBindings.findChildViewById(rootView, id);
      if (placeBookingArch == null) break missingId;
      id = R.id.placeBookingScreenDeferredLayout;
      LinearLayout placeBookingScreenDeferredLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeBookingScreenDeferredLayout == null) break missingId;
      id = R.id.placeBookingScreenDeferredMessage;
      TextView placeBookingScreenDeferredMessage = ViewBindings.findChildViewById(rootView, id);
      if (placeBookingScreenDeferredMessage == null) break missingId;
      id = R.id.placeBookingScreenDeferredTitle;
      TextView placeBookingScreenDeferredTitle = ViewBindings.findChildViewById(rootView, id);
      if (placeBookingScreenDeferredTitle == null) break missingId;
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) break missingId;
      id = R.id.successCarAnimation;
      LottieAnimationView successCarAnimation = ViewBindings.findChildViewById(rootView, id);
      if (successCarAnimation == null) break missingId;
      id = R.id.webLayout;
      FrameLayout webLayout = ViewBindings.findChildViewById(rootView, id);
      if (webLayout == null) break missingId;
      id = R.id.wv3DSecurePage;
      // This lookup runs last, so it is reported missing only when all nine earlier views were
      // found.
      WebView wv3DSecurePage = ViewBindings.findChildViewById(rootView, id);
      if (wv3DSecurePage == null) break missingId;

      // The cast to FrameLayout requires the root of the tree to be that type.
      return new PlaceBookingScreenBinding((FrameLayout) rootView, bottomSheet, loadingText, placeBookingArch, placeBookingScreenDeferredLayout, placeBookingScreenDeferredMessage, placeBookingScreenDeferredTitle, progress, successCarAnimation, webLayout, wv3DSecurePage);
    }
    // getResourceName converts the numeric ID back to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
