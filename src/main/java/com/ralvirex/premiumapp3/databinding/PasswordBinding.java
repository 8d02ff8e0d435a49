/*
 * Binds the password layout's root LinearLayout to seven children: two CustomEditText inputs, each
 * with its own ProgressBar, a confirm Button and two TextViews. inflate builds the tree from
 * R.layout.password and passes the root to bind, and bind may also be called on a tree inflated
 * elsewhere. bind checks the seven IDs one after another and throws on the first absent one, so
 * the constructor only ever receives non-null views. The fields are final public references, so
 * every caller shares the same view objects the layout holds.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomEditText;

/** Typed handle on the views of the password layout that the code uses. */
public final class PasswordBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the LinearLayout type rather than a
   * plain View.
   */
  @NonNull private final LinearLayout rootView;
  @NonNull public final Button changePasswordConfirm;
  @NonNull public final CustomEditText confirmPassword;
  @NonNull public final ProgressBar confirmPasswordProgressBar;
  @NonNull public final CustomEditText newPassword;
  @NonNull public final ProgressBar newPasswordProgressBar;
  @NonNull public final TextView passwordRequirements;
  @NonNull public final TextView passwordTitle;

  /**
   * The two CustomEditText parameters share a type, and so do the two ProgressBar parameters.
   * Swapping either pair in the call at the end of bind would still compile but would bind the
   * wrong views.
   */
  private PasswordBinding(@NonNull LinearLayout rootView, @NonNull Button changePasswordConfirm,
      @NonNull CustomEditText confirmPassword, @NonNull ProgressBar confirmPasswordProgressBar,
      @NonNull CustomEditText newPassword, @NonNull ProgressBar newPasswordProgressBar,
      @NonNull TextView passwordRequirements, @NonNull TextView passwordTitle) {
    this.rootView = rootView;
    this.changePasswordConfirm = changePasswordConfirm;
    this.confirmPassword = confirmPassword;
    this.confirmPasswordProgressBar = confirmPasswordProgressBar;
    this.newPassword = newPassword;
    this.newPasswordProgressBar = newPasswordProgressBar;
    this.passwordRequirements = passwordRequirements;
    this.passwordTitle = passwordTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.password, parent, false);
    // When true, parent must be non-null; the tree is added as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order here decides which ID is named on failure: with confirmPassword and
    // passwordTitle both missing, confirmPassword is reported.
    missingId: {
      id = R.id.changePasswordConfirm;
      Button changePasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordConfirm == null) break missingId;
      id = R.id.confirmPassword;
      CustomEditText confirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmPassword == null) break missingId;
      id = R.id.confirmPasswordProgressBar;
      // The bar is found by ID among rootView's descendants, so it need not be a direct child.
      ProgressBar confirmPasswordProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordProgressBar == null) break missingId;
      id = R.id.newPassword;
      CustomEditText newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) break missingId;
      id = R.id.newPasswordProgressBar;
      ProgressBar newPasswordProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordProgressBar == null) break missingId;
      id = R.id.passwordRequirements;
      TextView passwordRequirements = ViewBindings.findChildViewById(rootView, id);
      if (passwordRequirements == null) break missingId;
      id = R.id.passwordTitle;
      TextView passwordTitle = ViewBindings.findChildViewById(rootView, id);
      if (passwordTitle == null) break missingId;

      return new PasswordBinding((LinearLayout) rootView, changePasswordConfirm, confirmPassword,
          confirmPasswordProgressBar, newPassword, newPasswordProgressBar, passwordRequirements,
          passwordTitle);
    }
    // Reached only through a break, when id holds the first ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
