/*
 * Gives the driver details block typed access to its six child views. Only bind is offered, so it
 * works on a view that already exists, such as the included block that AwaitingDriverScreenBinding
 * finds and passes in. Lookups run in a fixed order, and the first missing id is reported by name
 * in a NullPointerException.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/** Typed handle on the views of the awaiting_driver_details layout. */
public final class AwaitingDriverDetailsBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView driverBadgeId;
  @NonNull public final ImageView driverImage;
  @NonNull public final ProgressBar driverImageLoading;
  @NonNull public final TextView driverName;
  @NonNull public final TextView driverRating;
  @NonNull public final TextView vehicleDetails;

  private AwaitingDriverDetailsBinding(@NonNull LinearLayout rootView, @NonNull TextView driverBadgeId, @NonNull ImageView driverImage, @NonNull ProgressBar driverImageLoading, @NonNull TextView driverName, @NonNull TextView driverRating, @NonNull TextView vehicleDetails) {
    this.rootView = rootView;
    this.driverBadgeId = driverBadgeId;
    this.driverImage = driverImage;
    this.driverImageLoading = driverImageLoading;
    this.driverName = driverName;
    this.driverRating = driverRating;
    this.vehicleDetails = vehicleDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * findChildViewById searches only the children of rootView and returns null when rootView is not
   * a ViewGroup. Passing a plain view therefore fails at the first lookup, with driverBadgeId
   * named as missing.
   */
  @NonNull
  public static AwaitingDriverDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.driverBadgeId;
      TextView driverBadgeId = ViewBindings.findChildViewById(rootView, id);
      if (driverBadgeId == null) break missingId;
      id = R.id.driverImage;
      ImageView driverImage = ViewBindings.findChildViewById(rootView, id);
      if (driverImage == null) break missingId;
      id = R.id.driverImageLoading;
      ProgressBar driverImageLoading = ViewBindings.findChildViewById(rootView, id);
      if (driverImageLoading == null) break missingId;
      id = R.id.driverName;
      TextView driverName = ViewBindings.findChildViewById(rootView, id);
      if (driverName == null) break missingId;
      id = R.id.driverRating;
      TextView driverRating = ViewBindings.findChildViewById(rootView, id);
      if (driverRating == null) break missingId;
      id = R.id.vehicleDetails;
      TextView vehicleDetails = ViewBindings.findChildViewById(rootView, id);
      if (vehicleDetails == null) break missingId;

      // When called from AwaitingDriverScreenBinding, a throw in this method also ends that
      // screen's bind. The error then names an id from this block rather than one of the screen's
      // own.
      return new AwaitingDriverDetailsBinding((LinearLayout) rootView, driverBadgeId, driverImage, driverImageLoading, driverName, driverRating, vehicleDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
