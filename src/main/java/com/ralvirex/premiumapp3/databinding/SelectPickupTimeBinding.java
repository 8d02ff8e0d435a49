/*
 * Binds the select_pickup_time layout, whose root is a ScrollView, to typed fields for two
 * buttons, a date picker, a time picker, a flight-number field and a title. inflate turns the
 * layout into views and passes the root to bind. bind finds the six children by id in a fixed
 * order and builds the binding only when all are present, otherwise throwing with the resource
 * name of the first one absent.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/** Typed handle on the views of the select_pickup_time layout. */
public final class SelectPickupTimeBinding implements ViewBinding {
  @NonNull private final ScrollView rootView;
  @NonNull public final Button pickupAsap;
  @NonNull public final Button pickupConfirm;
  @NonNull public final DatePicker pickupDate;
  @NonNull public final EditText pickupFlightNumber;
  @NonNull public final TimePicker pickupTime;
  @NonNull public final TextView pickupTitle;

  private SelectPickupTimeBinding(@NonNull ScrollView rootView, @NonNull Button pickupAsap, @NonNull Button pickupConfirm, @NonNull DatePicker pickupDate, @NonNull EditText pickupFlightNumber, @NonNull TimePicker pickupTime, @NonNull TextView pickupTitle) {
    this.rootView = rootView;
    this.pickupAsap = pickupAsap;
    this.pickupConfirm = pickupConfirm;
    this.pickupDate = pickupDate;
    this.pickupFlightNumber = pickupFlightNumber;
    this.pickupTime = pickupTime;
    this.pickupTitle = pickupTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectPickupTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's root itself, which bind requires, and parent only
    // lends layout parameters; attaching happens on the next lines and needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.select_pickup_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectPickupTimeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order, so with pickupDate and pickupTime both absent the exception
      // names pickupDate, the earlier one.
      id = R.id.pickupAsap;
      Button pickupAsap = ViewBindings.findChildViewById(rootView, id);
      if (pickupAsap == null) break missingId;
      id = R.id.pickupConfirm;
      Button pickupConfirm = ViewBindings.findChildViewById(rootView, id);
      if (pickupConfirm == null) break missingId;
      id = R.id.pickupDate;
      DatePicker pickupDate = ViewBindings.findChildViewById(rootView, id);
      if (pickupDate == null) break missingId;
      id = R.id.pickupFlightNumber;
      EditText pickupFlightNumber = ViewBindings.findChildViewById(rootView, id);
      if (pickupFlightNumber == null) break missingId;
      id = R.id.pickupTime;
      TimePicker pickupTime = ViewBindings.findChildViewById(rootView, id);
      if (pickupTime == null) break missingId;
      id = R.id.pickupTitle;
      TextView pickupTitle = ViewBindings.findChildViewById(rootView, id);
      if (pickupTitle == null) break missingId;

      // Throws ClassCastException when the view given to bind is not a ScrollView, so bind must
      // get the layout's root, not one of its children.
      return new SelectPickupTimeBinding((ScrollView) rootView, pickupAsap, pickupConfirm, pickupDate, pickupFlightNumber, pickupTime, pickupTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
