/*
 * Gives the add-PayPal-account screen typed access to its root and its two message text views.
 * inflate builds the layout and passes the root to bind. bind checks the message and then the
 * sub-message by id and throws on the first one missing, so a built instance always holds both.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Typed handle on the views of the add_paypal_account_screen layout. Every field is non-null once an instance
 * exists, because bind throws rather than building a partial binding.
 */
public final class AddPaypalAccountScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addPayPalAccountMessage;

  @NonNull
  public final TextView addPayPalAccountSubMessage;

  private AddPaypalAccountScreenBinding(@NonNull LinearLayout rootView, @NonNull TextView addPayPalAccountMessage, @NonNull TextView addPayPalAccountSubMessage) {
    this.rootView = rootView;
    this.addPayPalAccountMessage = addPayPalAccountMessage;
    this.addPayPalAccountSubMessage = addPayPalAccountSubMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddPaypalAccountScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddPaypalAccountScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added afterwards, which lets parent supply layout params
    // without attaching twice. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.add_paypal_account_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddPaypalAccountScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.addPayPalAccountMessage;
      TextView addPayPalAccountMessage = ViewBindings.findChildViewById(rootView, id);
      if (addPayPalAccountMessage == null) {
        break missingId;
      }

      id = R.id.addPayPalAccountSubMessage;
      TextView addPayPalAccountSubMessage = ViewBindings.findChildViewById(rootView, id);
      if (addPayPalAccountSubMessage == null) {
        break missingId;
      }

      // Both lookups passed. The root is cast to LinearLayout, which throws ClassCastException if
      // the layout's root is of another type.
      return new AddPaypalAccountScreenBinding((LinearLayout) rootView, addPayPalAccountMessage, addPayPalAccountSubMessage);
    }
    // Reached only through a break. id is then the message or sub-message id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
