/*
 * Gives the awaiting-driver screen typed access to its CoordinatorLayout root, its own views and
 * four included blocks. bind finds each view below the root in a fixed order. For an include, it
 * finds the included root by id and at once passes it to that block's own bind, so this binding
 * holds nested bindings rather than the blocks' views. The first missing id, whether the screen's
 * own or one inside an include, ends bind with a NullPointerException, so a built instance is
 * complete at every level.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.ArchView;

/** Typed handle on the views of the awaiting_driver_screen layout; its includes have bindings of their own. */
public final class AwaitingDriverScreenBinding implements ViewBinding {
  @NonNull private final CoordinatorLayout rootView;
  @NonNull public final ArchView awaitingDriverArch;
  @NonNull public final FrameLayout awaitingDriverBottomSheet;
  /**
   * Top and bottom are two instances of the same cancel layout, told apart only by the ids of
   * their includes.
   */
  @NonNull public final AwaitingDriverCancelBinding awaitingDriverCancelBottom;
  @NonNull public final AwaitingDriverCancelBinding awaitingDriverCancelTop;
  @NonNull public final AwaitingDriverDetailsBinding awaitingDriverDetails;
  /**
   * Kept as a plain View, so callers get no type-specific methods on it.
   */
  @NonNull public final View awaitingDriverPill;
  @NonNull public final AwaitingDriverProgressBinding awaitingDriverProgress;
  @NonNull public final LottieAnimationView awaitingDriverSuccessCarAnimation;
  @NonNull public final TextSwitcher awaitingDriverTextSwitcher;
  @NonNull public final ImageView awaitingDriverVehicleImage;
  @NonNull public final ProgressBar awaitingDriverVehicleImageLoader;
  @NonNull public final TextView awaitingDriverVehicleName;

  private AwaitingDriverScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull ArchView awaitingDriverArch, @NonNull FrameLayout awaitingDriverBottomSheet, @NonNull AwaitingDriverCancelBinding awaitingDriverCancelBottom, @NonNull AwaitingDriverCancelBinding awaitingDriverCancelTop, @NonNull AwaitingDriverDetailsBinding awaitingDriverDetails, @NonNull View awaitingDriverPill, @NonNull AwaitingDriverProgressBinding awaitingDriverProgress, @NonNull LottieAnimationView awaitingDriverSuccessCarAnimation, @NonNull TextSwitcher awaitingDriverTextSwitcher, @NonNull ImageView awaitingDriverVehicleImage, @NonNull ProgressBar awaitingDriverVehicleImageLoader, @NonNull TextView awaitingDriverVehicleName) {
    this.rootView = rootView;
    this.awaitingDriverArch = awaitingDriverArch;
    this.awaitingDriverBottomSheet = awaitingDriverBottomSheet;
    this.awaitingDriverCancelBottom = awaitingDriverCancelBottom;
    this.awaitingDriverCancelTop = awaitingDriverCancelTop;
    this.awaitingDriverDetails = awaitingDriverDetails;
    this.awaitingDriverPill = awaitingDriverPill;
    this.awaitingDriverProgress = awaitingDriverProgress;
    this.awaitingDriverSuccessCarAnimation = awaitingDriverSuccessCarAnimation;
    this.awaitingDriverTextSwitcher = awaitingDriverTextSwitcher;
    this.awaitingDriverVehicleImage = awaitingDriverVehicleImage;
    this.awaitingDriverVehicleImageLoader = awaitingDriverVehicleImageLoader;
    this.awaitingDriverVehicleName = awaitingDriverVehicleName;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AwaitingDriverScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Callers always pass a parent and an attach flag. The view is inflated detached and added to
    // parent only when the flag is true, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.awaiting_driver_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AwaitingDriverScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.awaitingDriverArch;
      ArchView awaitingDriverArch = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverArch == null) break missingId;
      id = R.id.awaitingDriverBottomSheet;
      FrameLayout awaitingDriverBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverBottomSheet == null) break missingId;
      // The two cancel include ids are snake_case while the others are camelCase. Each must match
      // the layout's id exactly, or bind stops here.
      id = R.id.awaiting_driver_cancel_bottom;
      View awaitingDriverCancelBottomView = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverCancelBottomView == null) break missingId;
      // The included root is bound right away. The cancel binding only casts, so this line can
      // throw ClassCastException but not a missing-view error.
      AwaitingDriverCancelBinding awaitingDriverCancelBottom = AwaitingDriverCancelBinding.bind(awaitingDriverCancelBottomView);
      id = R.id.awaiting_driver_cancel_top;
      View awaitingDriverCancelTopView = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverCancelTopView == null) break missingId;
      AwaitingDriverCancelBinding awaitingDriverCancelTop = AwaitingDriverCancelBinding.bind(awaitingDriverCancelTopView);
      id = R.id.awaitingDriverDetails;
      View awaitingDriverDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverDetailsView == null) break missingId;
      // Unlike the cancel includes, this nested bind searches the block's own children. A view
      // missing inside the details block throws from here, before any later id of this screen is
      // checked.
      AwaitingDriverDetailsBinding awaitingDriverDetails = AwaitingDriverDetailsBinding.bind(awaitingDriverDetailsView);
      id = R.id.awaitingDriverPill;
      View awaitingDriverPill = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverPill == null) break missingId;
      id = R.id.awaitingDriverProgress;
      View awaitingDriverProgressView = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverProgressView == null) break missingId;
      // A nested bind as for details. If it fails, the error names one of the progress block's
      // ids.
      AwaitingDriverProgressBinding awaitingDriverProgress = AwaitingDriverProgressBinding.bind(awaitingDriverProgressView);
      id = R.id.awaitingDriverSuccessCarAnimation;
      LottieAnimationView awaitingDriverSuccessCarAnimation = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverSuccessCarAnimation == null) break missingId;
      id = R.id.awaitingDriverTextSwitcher;
      TextSwitcher awaitingDriverTextSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverTextSwitcher == null) break missingId;
      id = R.id.awaitingDriverVehicleImage;
      ImageView awaitingDriverVehicleImage = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverVehicleImage == null) break missingId;
      id = R.id.awaitingDriverVehicleImageLoader;
      ProgressBar awaitingDriverVehicleImageLoader = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverVehicleImageLoader == null) break missingId;
      id = R.id.awaitingDriverVehicleName;
      TextView awaitingDriverVehicleName = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverVehicleName == null) break missingId;

      // Every argument is non-null here, including the three nested bindings. The cast of the root
      // to CoordinatorLayout is unchecked.
      return new AwaitingDriverScreenBinding((CoordinatorLayout) rootView, awaitingDriverArch, awaitingDriverBottomSheet, awaitingDriverCancelBottom, awaitingDriverCancelTop, awaitingDriverDetails, awaitingDriverPill, awaitingDriverProgress, awaitingDriverSuccessCarAnimation, awaitingDriverTextSwitcher, awaitingDriverVehicleImage, awaitingDriverVehicleImageLoader, awaitingDriverVehicleName);
    }
    // id holds the last screen-level id tried. Failures inside nested bindings never reach this
    // line, because they throw inside their own bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
