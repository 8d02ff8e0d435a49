/*
 * Binds the views of the add_card_my_pos_register layout into typed fields, so callers reach them
 * without repeated lookups. Both inflate overloads inflate the layout and pass its root to bind.
 * bind finds each required child by ID and builds the instance. If a child is missing,
 * construction stops with an exception naming that ID. The root RelativeLayout is stored twice, as
 * rootView and as addCardMyPosBackground.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

public final class AddCardMyPosRegisterBinding implements ViewBinding {
  /**
   * getRoot returns this field, and it is the same object as addCardMyPosBackground.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout addCardMyPosBackground;

  @NonNull
  public final Button addMyPosCardAdd;

  @NonNull
  public final LinearLayout addMyPosCardConfirmContainer;

  @NonNull
  public final TextView addMyPosCardDescription;

  @NonNull
  public final Button addMyPosCardSkip;

  @NonNull
  public final TextView addMyPosCardTitle;

  private AddCardMyPosRegisterBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout addCardMyPosBackground, @NonNull Button addMyPosCardAdd,
      @NonNull LinearLayout addMyPosCardConfirmContainer, @NonNull TextView addMyPosCardDescription,
      @NonNull Button addMyPosCardSkip, @NonNull TextView addMyPosCardTitle) {
    this.rootView = rootView;
    this.addCardMyPosBackground = addCardMyPosBackground;
    this.addMyPosCardAdd = addMyPosCardAdd;
    this.addMyPosCardConfirmContainer = addMyPosCardConfirmContainer;
    this.addMyPosCardDescription = addMyPosCardDescription;
    this.addMyPosCardSkip = addMyPosCardSkip;
    this.addMyPosCardTitle = addMyPosCardTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddCardMyPosRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddCardMyPosRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false, so the parent can supply layout params while attachment
    // is decided only by attachToParent. If attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.add_card_my_pos_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddCardMyPosRegisterBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that after a break it still names the child that
    // was not found.
    int id;
    missingId: {
      // The root itself serves as the background view, so no lookup is needed. A root that is not
      // a RelativeLayout fails here with a ClassCastException.
      RelativeLayout addCardMyPosBackground = (RelativeLayout) rootView;

      id = R.id.addMyPosCardAdd;
      Button addMyPosCardAdd = ViewBindings.findChildViewById(rootView, id);
      if (addMyPosCardAdd == null) {
        // Each break skips the constructor and falls through to the exception below. Lookups run
        // in field order, so only the first missing ID is ever reported.
        break missingId;
      }

      id = R.id.addMyPosCardConfirmContainer;
      LinearLayout addMyPosCardConfirmContainer = ViewBindings.findChildViewById(rootView, id);
      if (addMyPosCardConfirmContainer == null) {
        break missingId;
      }

      id = R.id.addMyPosCardDescription;
      TextView addMyPosCardDescription = ViewBindings.findChildViewById(rootView, id);
      if (addMyPosCardDescription == null) {
        break missingId;
      }

      id = R.id.addMyPosCardSkip;
      Button addMyPosCardSkip = ViewBindings.findChildViewById(rootView, id);
      if (addMyPosCardSkip == null) {
        break missingId;
      }

      id = R.id.addMyPosCardTitle;
      TextView addMyPosCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (addMyPosCardTitle == null) {
        break missingId;
      }

      return new AddCardMyPosRegisterBinding((RelativeLayout) rootView, addCardMyPosBackground,
          addMyPosCardAdd, addMyPosCardConfirmContainer, addMyPosCardDescription,
          addMyPosCardSkip, addMyPosCardTitle);
    }
    // For example, if addMyPosCardSkip is absent, id still holds R.id.addMyPosCardSkip, and
    // getResourceName turns it into the full package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
