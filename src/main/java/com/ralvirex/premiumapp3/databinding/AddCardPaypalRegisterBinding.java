/*
 * Binds the add_card_paypal_register layout's buttons, texts and options container into typed
 * fields. The flow is inflate, then bind, then the private constructor. bind looks up six children
 * by ID in a fixed order and throws, naming the first ID that is absent. The background field is
 * not looked up: it is the root ConstraintLayout itself, cast in place. That cast comes after the
 * addCard and addPayPal lookups, so a missing button is reported before a wrongly typed root would
 * be.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

public final class AddCardPaypalRegisterBinding implements ViewBinding {
  /**
   * getRoot returns this field, and it is the same object as addPayPalCardBackground.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addCard;

  @NonNull
  public final Button addPayPal;

  @NonNull
  public final ConstraintLayout addPayPalCardBackground;

  @NonNull
  public final TextView addPayPalCardDescription;

  @NonNull
  public final Button addPayPalCardSkip;

  @NonNull
  public final TextView addPayPalCardTitle;

  @NonNull
  public final LinearLayout addPaymentOptions;

  private AddCardPaypalRegisterBinding(@NonNull ConstraintLayout rootView, @NonNull Button addCard,
      @NonNull Button addPayPal, @NonNull ConstraintLayout addPayPalCardBackground,
      @NonNull TextView addPayPalCardDescription, @NonNull Button addPayPalCardSkip,
      @NonNull TextView addPayPalCardTitle, @NonNull LinearLayout addPaymentOptions) {
    this.rootView = rootView;
    this.addCard = addCard;
    this.addPayPal = addPayPal;
    this.addPayPalCardBackground = addPayPalCardBackground;
    this.addPayPalCardDescription = addPayPalCardDescription;
    this.addPayPalCardSkip = addPayPalCardSkip;
    this.addPayPalCardTitle = addPayPalCardTitle;
    this.addPaymentOptions = addPaymentOptions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddCardPaypalRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddCardPaypalRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand rather than by the inflater. When attachToParent is true, parent
    // must not be null or addView throws.
    View root = inflater.inflate(R.layout.add_card_paypal_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddCardPaypalRegisterBinding bind(@NonNull View rootView) {
    // Keeps the most recently requested ID, so the message after the labeled block can name the
    // view that broke the sequence.
    int id;
    missingId: {
      id = R.id.addCard;
      Button addCard = ViewBindings.findChildViewById(rootView, id);
      if (addCard == null) {
        break missingId;
      }

      id = R.id.addPayPal;
      Button addPayPal = ViewBindings.findChildViewById(rootView, id);
      if (addPayPal == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a ConstraintLayout; the
      // same cast is repeated in the constructor call.
      ConstraintLayout addPayPalCardBackground = (ConstraintLayout) rootView;

      id = R.id.addPayPalCardDescription;
      TextView addPayPalCardDescription = ViewBindings.findChildViewById(rootView, id);
      if (addPayPalCardDescription == null) {
        break missingId;
      }

      id = R.id.addPayPalCardSkip;
      Button addPayPalCardSkip = ViewBindings.findChildViewById(rootView, id);
      if (addPayPalCardSkip == null) {
        break missingId;
      }

      id = R.id.addPayPalCardTitle;
      TextView addPayPalCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (addPayPalCardTitle == null) {
        break missingId;
      }

      id = R.id.addPaymentOptions;
      LinearLayout addPaymentOptions = ViewBindings.findChildViewById(rootView, id);
      if (addPaymentOptions == null) {
        // Reaching this break means every earlier lookup succeeded and only addPaymentOptions is
        // missing.
        break missingId;
      }

      return new AddCardPaypalRegisterBinding((ConstraintLayout) rootView, addCard, addPayPal,
          addPayPalCardBackground, addPayPalCardDescription, addPayPalCardSkip, addPayPalCardTitle,
          addPaymentOptions);
    }
    // getResourceName expands the numeric ID into its package:type/name form. For example, a
    // missing addPayPalCardSkip yields a message ending in its resource name, not a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
