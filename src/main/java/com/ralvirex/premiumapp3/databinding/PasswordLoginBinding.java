/*
 * Binds password_login: a root LinearLayout, a CustomEditText input, a confirm Button and three
 * TextViews. inflate creates the tree from R.layout.password_login and always routes through bind.
 * bind looks up the five IDs in order and either returns a full binding or throws naming the first
 * missing ID. Nothing is cached between calls; each call to inflate or bind returns a new instance
 * wrapping the views it found.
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
import com.ralvirex.premiumapp3.ui.controls.CustomEditText;

/** Typed handle on the views of the password_login layout that the code uses. */
public final class PasswordLoginBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView forgotPassword;
  @NonNull public final Button passwordLoginConfirm;
  @NonNull public final TextView passwordLoginDescription;
  @NonNull public final CustomEditText passwordLoginEditText;
  @NonNull public final TextView useEmail;

  /**
   * Private so that no binding exists with a missing view; bind is the only caller.
   */
  private PasswordLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView forgotPassword,
      @NonNull Button passwordLoginConfirm, @NonNull TextView passwordLoginDescription,
      @NonNull CustomEditText passwordLoginEditText, @NonNull TextView useEmail) {
    this.rootView = rootView;
    this.forgotPassword = forgotPassword;
    this.passwordLoginConfirm = passwordLoginConfirm;
    this.passwordLoginDescription = passwordLoginDescription;
    this.passwordLoginEditText = passwordLoginEditText;
    this.useEmail = useEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the only attach point is the addView
    // call below, and it happens at most once.
    View root = inflater.inflate(R.layout.password_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordLoginBinding bind(@NonNull View rootView) {
    int id;
    // Example: for a layout that lacks useEmail, the first four lookups pass and the fifth breaks
    // with id set to R.id.useEmail, which the throw then names.
    missingId: {
      id = R.id.forgotPassword;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) break missingId;
      id = R.id.passwordLoginConfirm;
      Button passwordLoginConfirm = ViewBindings.findChildViewById(rootView, id);
      if (passwordLoginConfirm == null) break missingId;
      id = R.id.passwordLoginDescription;
      TextView passwordLoginDescription = ViewBindings.findChildViewById(rootView, id);
      if (passwordLoginDescription == null) break missingId;
      id = R.id.passwordLoginEditText;
      CustomEditText passwordLoginEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordLoginEditText == null) break missingId;
      id = R.id.useEmail;
      TextView useEmail = ViewBindings.findChildViewById(rootView, id);
      if (useEmail == null) break missingId;

      // Requires the root to be a LinearLayout; any other root type throws ClassCastException
      // here.
      return new PasswordLoginBinding((LinearLayout) rootView, forgotPassword, passwordLoginConfirm,
          passwordLoginDescription, passwordLoginEditText, useEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is signalled with a NullPointerException, so callers that handle absent
    // views must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
