/*
 * Binds the validation_code layout to typed fields for its title, description, code input, timer,
 * confirm and resend buttons and the use-password-instead label. inflate builds the views and
 * passes the root to bind. bind searches for each child by id and either returns a full binding or
 * throws NullPointerException naming the first missing id, so every field of an existing binding
 * is set. The code input is the app's CustomEditText, and a view of another class under that id
 * fails with ClassCastException.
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

/** Typed handle on the views of the validation_code layout that the code uses. */
public final class ValidationCodeBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final Button resendCode;
  @NonNull public final TextView timer;
  @NonNull public final TextView usePasswordInstead;
  @NonNull public final CustomEditText validationCode;
  @NonNull public final Button validationCodeConfirm;
  @NonNull public final TextView validationDescription;
  @NonNull public final TextView validationTitle;

  private ValidationCodeBinding(@NonNull LinearLayout rootView, @NonNull Button resendCode,
      @NonNull TextView timer, @NonNull TextView usePasswordInstead,
      @NonNull CustomEditText validationCode, @NonNull Button validationCodeConfirm,
      @NonNull TextView validationDescription, @NonNull TextView validationTitle) {
    this.rootView = rootView;
    this.resendCode = resendCode;
    this.timer = timer;
    this.usePasswordInstead = usePasswordInstead;
    this.validationCode = validationCode;
    this.validationCodeConfirm = validationCodeConfirm;
    this.validationDescription = validationDescription;
    this.validationTitle = validationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ValidationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout's root, which is the view bind needs; parent only
    // lends layout parameters, and attaching below needs a non-null parent.
    View root = inflater.inflate(R.layout.validation_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValidationCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go in a fixed order, and id is updated before each one so the error names the
      // first absent view; resendCode is checked before all the others.
      id = R.id.resendCode;
      Button resendCode = ViewBindings.findChildViewById(rootView, id);
      if (resendCode == null) break missingId;
      id = R.id.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) break missingId;
      // The resource id is use_password_instead while the field is usePasswordInstead, so a
      // missing label is reported under the underscored name.
      id = R.id.use_password_instead;
      TextView usePasswordInstead = ViewBindings.findChildViewById(rootView, id);
      if (usePasswordInstead == null) break missingId;
      id = R.id.validationCode;
      CustomEditText validationCode = ViewBindings.findChildViewById(rootView, id);
      if (validationCode == null) break missingId;
      id = R.id.validationCodeConfirm;
      Button validationCodeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (validationCodeConfirm == null) break missingId;
      id = R.id.validationDescription;
      TextView validationDescription = ViewBindings.findChildViewById(rootView, id);
      if (validationDescription == null) break missingId;
      id = R.id.validationTitle;
      TextView validationTitle = ViewBindings.findChildViewById(rootView, id);
      if (validationTitle == null) break missingId;

      // The cast fails with ClassCastException if bind was handed a view that is not a
      // LinearLayout.
      return new ValidationCodeBinding((LinearLayout) rootView, resendCode, timer,
          usePasswordInstead, validationCode, validationCodeConfirm, validationDescription,
          validationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
