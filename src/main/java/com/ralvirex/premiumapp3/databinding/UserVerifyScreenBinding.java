/*
 * Gives typed access to the user_verify_screen layout: its background, the verifyOr label and five
 * buttons. inflate builds the views and hands the root to bind. bind treats the root itself as
 * userVerifyBackground and looks up the six children by id in order. It returns a binding only
 * when all are found, otherwise throwing with the first missing id's resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Typed handle on the views of the user_verify_screen layout. Every field is non-null once an
 * instance exists, because bind throws rather than building a partial binding.
 */
public final class UserVerifyScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout userVerifyBackground;

  @NonNull
  public final Button verifyApple;

  @NonNull
  public final Button verifyFacebook;

  @NonNull
  public final Button verifyGoogle;

  @NonNull
  public final TextView verifyOr;

  @NonNull
  public final Button verifyPassword;

  @NonNull
  public final Button verifyPhone;

  private UserVerifyScreenBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout userVerifyBackground,
      @NonNull Button verifyApple, @NonNull Button verifyFacebook,
      @NonNull Button verifyGoogle, @NonNull TextView verifyOr,
      @NonNull Button verifyPassword, @NonNull Button verifyPhone) {
    this.rootView = rootView;
    this.userVerifyBackground = userVerifyBackground;
    this.verifyApple = verifyApple;
    this.verifyFacebook = verifyFacebook;
    this.verifyGoogle = verifyGoogle;
    this.verifyOr = verifyOr;
    this.verifyPassword = verifyPassword;
    this.verifyPhone = verifyPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserVerifyScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent, so the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserVerifyScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the result as the layout's root for bind, while parent supplies layout
    // parameters; if attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.user_verify_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserVerifyScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root doubles as the background field with no lookup, so a root that is not a
      // LinearLayout fails here with ClassCastException rather than with the missing-id message.
      LinearLayout userVerifyBackground = (LinearLayout) rootView;

      // The running id is what the error reports: a missing verifyGoogle, for example, leaves id
      // at R.id.verifyGoogle when the break jumps out.
      id = R.id.verifyApple;
      Button verifyApple = ViewBindings.findChildViewById(rootView, id);
      if (verifyApple == null) {
        break missingId;
      }

      id = R.id.verifyFacebook;
      Button verifyFacebook = ViewBindings.findChildViewById(rootView, id);
      if (verifyFacebook == null) {
        break missingId;
      }

      id = R.id.verifyGoogle;
      Button verifyGoogle = ViewBindings.findChildViewById(rootView, id);
      if (verifyGoogle == null) {
        break missingId;
      }

      id = R.id.verifyOr;
      TextView verifyOr = ViewBindings.findChildViewById(rootView, id);
      if (verifyOr == null) {
        break missingId;
      }

      id = R.id.verifyPassword;
      Button verifyPassword = ViewBindings.findChildViewById(rootView, id);
      if (verifyPassword == null) {
        break missingId;
      }

      id = R.id.verifyPhone;
      Button verifyPhone = ViewBindings.findChildViewById(rootView, id);
      if (verifyPhone == null) {
        break missingId;
      }

      // userVerifyBackground and rootView are the same view, passed twice.
      return new UserVerifyScreenBinding((LinearLayout) rootView, userVerifyBackground, verifyApple,
          verifyFacebook, verifyGoogle, verifyOr,
          verifyPassword, verifyPhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
