/*
 * Gives typed access to the booking_list_screen tree: the bookingList ListView and the
 * bookingListEmpty TextView under a LinearLayout root. inflate creates the tree and delegates to
 * bind, which looks up both by id and returns an instance only when both exist.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/** Typed handle on the views of the booking_list_screen layout. */
public final class BookingListScreenBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ListView bookingList;
  @NonNull public final TextView bookingListEmpty;

  private BookingListScreenBinding(@NonNull LinearLayout rootView, @NonNull ListView bookingList, @NonNull TextView bookingListEmpty) {
    this.rootView = rootView;
    this.bookingList = bookingList;
    this.bookingListEmpty = bookingListEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the caller's attachToParent choice is applied separately by
    // addView; passing true needs a non-null parent.
    View root = inflater.inflate(R.layout.booking_list_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingListScreenBinding bind(@NonNull View rootView) {
    int id;
    // The list is checked before the empty label, so if both ids are missing the exception names
    // bookingList.
    missingId: {
      id = R.id.bookingList;
      ListView bookingList = ViewBindings.findChildViewById(rootView, id);
      if (bookingList == null) break missingId;
      id = R.id.bookingListEmpty;
      TextView bookingListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (bookingListEmpty == null) break missingId;

      // The root must be a LinearLayout for this cast to succeed.
      return new BookingListScreenBinding((LinearLayout) rootView, bookingList, bookingListEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
