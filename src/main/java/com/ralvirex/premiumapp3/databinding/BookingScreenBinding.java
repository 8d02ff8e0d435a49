/*
 * Gives typed access to the nine views of the booking_screen tree: two EditText inputs, the
 * bookingBook button and six TextView fields. Callers either let inflate create the tree from the
 * layout or pass an existing root to bind. Both routes end in bind, which resolves every id in
 * field order and builds the instance only when none is missing. The fields are final, so a
 * binding always refers to the views of the one tree it was built from.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/** Typed handle on the views of the booking_screen layout. */
public final class BookingScreenBinding implements ViewBinding {
  /**
   * The LinearLayout returned by getRoot; the other fields are views found below it.
   */
  @NonNull private final LinearLayout rootView;
  @NonNull public final EditText bookingAccountPassword;
  @NonNull public final Button bookingBook;
  @NonNull public final TextView bookingDestination;
  @NonNull public final EditText bookingNote;
  @NonNull public final TextView bookingPayment;
  @NonNull public final TextView bookingPickup;
  @NonNull public final TextView bookingPrice;
  @NonNull public final TextView bookingTime;
  @NonNull public final TextView bookingVehicle;

  /**
   * Private constructor: the only path to an instance is bind, so callers never see a binding with
   * a null field.
   */
  private BookingScreenBinding(@NonNull LinearLayout rootView, @NonNull EditText bookingAccountPassword, @NonNull Button bookingBook, @NonNull TextView bookingDestination, @NonNull EditText bookingNote, @NonNull TextView bookingPayment, @NonNull TextView bookingPickup, @NonNull TextView bookingPrice, @NonNull TextView bookingTime, @NonNull TextView bookingVehicle) {
    this.rootView = rootView;
    this.bookingAccountPassword = bookingAccountPassword;
    this.bookingBook = bookingBook;
    this.bookingDestination = bookingDestination;
    this.bookingNote = bookingNote;
    this.bookingPayment = bookingPayment;
    this.bookingPickup = bookingPickup;
    this.bookingPrice = bookingPrice;
    this.bookingTime = bookingTime;
    this.bookingVehicle = bookingVehicle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to inflate so the root's layout parameters are generated from it, while
    // attachment is left to the explicit addView below. Passing attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.booking_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before the lookup, so a break leaves id naming the view that was not
    // found. Lookups stop at the first failure: if bookingNote and bookingTime were both absent,
    // the message would name only bookingNote, the fourth id checked.
    missingId: {
      id = R.id.bookingAccountPassword;
      EditText bookingAccountPassword = ViewBindings.findChildViewById(rootView, id);
      if (bookingAccountPassword == null) break missingId;
      id = R.id.bookingBook;
      Button bookingBook = ViewBindings.findChildViewById(rootView, id);
      if (bookingBook == null) break missingId;
      id = R.id.bookingDestination;
      TextView bookingDestination = ViewBindings.findChildViewById(rootView, id);
      if (bookingDestination == null) break missingId;
      id = R.id.bookingNote;
      EditText bookingNote = ViewBindings.findChildViewById(rootView, id);
      if (bookingNote == null) break missingId;
      id = R.id.bookingPayment;
      TextView bookingPayment = ViewBindings.findChildViewById(rootView, id);
      if (bookingPayment == null) break missingId;
      id = R.id.bookingPickup;
      TextView bookingPickup = ViewBindings.findChildViewById(rootView, id);
      if (bookingPickup == null) break missingId;
      id = R.id.bookingPrice;
      TextView bookingPrice = ViewBindings.findChildViewById(rootView, id);
      if (bookingPrice == null) break missingId;
      id = R.id.bookingTime;
      TextView bookingTime = ViewBindings.findChildViewById(rootView, id);
      if (bookingTime == null) break missingId;
      id = R.id.bookingVehicle;
      TextView bookingVehicle = ViewBindings.findChildViewById(rootView, id);
      if (bookingVehicle == null) break missingId;

      // Casting assumes the layout root is a LinearLayout, matching the field and getRoot types.
      return new BookingScreenBinding((LinearLayout) rootView, bookingAccountPassword, bookingBook, bookingDestination, bookingNote, bookingPayment, bookingPickup, bookingPrice, bookingTime, bookingVehicle);
    }
    // Only a break reaches here; the resource name replaces the raw integer id in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
