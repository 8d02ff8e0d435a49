/*
 * Gives typed access to the select_payment_screen layout. inflate turns the layout into views and
 * passes the root to bind. bind looks up the payment list and the two add buttons by id, and
 * either returns a binding holding all three or throws naming the first one absent. The binding
 * keeps no other state, and each field points into the tree that getRoot returns.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Typed handle on the views of the select_payment_screen layout. Every field is non-null once an instance
 * exists, because bind throws rather than building a partial binding.
 */
public final class SelectPaymentScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout selectPaymentList;

  @NonNull
  public final Button selectPaymentAddCard;

  @NonNull
  public final Button selectPaymentAddPayPal;

  private SelectPaymentScreenBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout selectPaymentList, @NonNull Button selectPaymentAddCard, @NonNull Button selectPaymentAddPayPal) {
    this.rootView = rootView;
    this.selectPaymentList = selectPaymentList;
    this.selectPaymentAddCard = selectPaymentAddCard;
    this.selectPaymentAddPayPal = selectPaymentAddPayPal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectPaymentScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectPaymentScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, which is what bind expects, while
    // parent still supplies layout parameters; attaching is done by hand below.
    View root = inflater.inflate(R.layout.select_payment_screen, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, so that call needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectPaymentScreenBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup stores its id first, so a break leaves id naming the view that was not found;
    // with selectPaymentAddCard absent, the message names that id even though selectPaymentList
    // was found.
    missingId: {
      id = R.id.selectPaymentList;
      LinearLayout selectPaymentList = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentList == null) {
        break missingId;
      }

      id = R.id.selectPaymentAddCard;
      Button selectPaymentAddCard = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentAddCard == null) {
        break missingId;
      }

      id = R.id.selectPaymentAddPayPal;
      Button selectPaymentAddPayPal = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentAddPayPal == null) {
        break missingId;
      }

      return new SelectPaymentScreenBinding((LinearLayout) rootView, selectPaymentList, selectPaymentAddCard, selectPaymentAddPayPal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
