/*
 * Wraps an inflated booking_details view tree so callers reach its two buttons, price and text
 * labels, rating bar and title as typed fields instead of repeated findViewById calls. inflate
 * builds the tree from the layout and hands it to bind. bind looks each view up once, in a fixed
 * order, and either returns a fully filled instance or throws naming the first id it could not
 * find.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/** Typed handle on the views of the booking_details layout, which the booking screens and dialogs share. */
public final class BookingDetailsBinding implements ViewBinding {
  /**
   * Root of the tree, which getRoot returns so callers can set it as content or add it to a
   * container.
   */
  @NonNull private final LinearLayout rootView;
  @NonNull public final Button detailsButton1;
  @NonNull public final Button detailsButton2;
  @NonNull public final TextView detailsPrice;
  @NonNull public final RatingBar detailsRating;
  @NonNull public final TextView detailsText;
  @NonNull public final TextView detailsTitle;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private BookingDetailsBinding(@NonNull LinearLayout rootView, @NonNull Button detailsButton1, @NonNull Button detailsButton2, @NonNull TextView detailsPrice, @NonNull RatingBar detailsRating, @NonNull TextView detailsText, @NonNull TextView detailsTitle) {
    this.rootView = rootView;
    this.detailsButton1 = detailsButton1;
    this.detailsButton2 = detailsButton2;
    this.detailsPrice = detailsPrice;
    this.detailsRating = detailsRating;
    this.detailsText = detailsText;
    this.detailsTitle = detailsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build the root's layout
    // parameters for parent without adding it; the add, if wanted, happens on the next line. If
    // attachToParent is true, parent must be non-null for addView to run.
    View root = inflater.inflate(R.layout.booking_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingDetailsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a null result breaks out of this block with id still
    // naming that view for the error message. With detailsPrice and detailsTitle both absent, only
    // detailsPrice is reported because it is looked up first.
    missingId: {
      id = R.id.detailsButton1;
      Button detailsButton1 = ViewBindings.findChildViewById(rootView, id);
      if (detailsButton1 == null) break missingId;
      id = R.id.detailsButton2;
      Button detailsButton2 = ViewBindings.findChildViewById(rootView, id);
      if (detailsButton2 == null) break missingId;
      id = R.id.detailsPrice;
      TextView detailsPrice = ViewBindings.findChildViewById(rootView, id);
      if (detailsPrice == null) break missingId;
      id = R.id.detailsRating;
      RatingBar detailsRating = ViewBindings.findChildViewById(rootView, id);
      if (detailsRating == null) break missingId;
      id = R.id.detailsText;
      TextView detailsText = ViewBindings.findChildViewById(rootView, id);
      if (detailsText == null) break missingId;
      id = R.id.detailsTitle;
      TextView detailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailsTitle == null) break missingId;

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new BookingDetailsBinding((LinearLayout) rootView, detailsButton1, detailsButton2, detailsPrice, detailsRating, detailsText, detailsTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
