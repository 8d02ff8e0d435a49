/*
 * Wraps the login_page layout's root ScrollView and nine of its child views in one object, so
 * callers reach them as typed final fields instead of repeated lookups. A caller either calls
 * inflate, which builds the view tree from R.layout.login_page and hands it to bind, or calls bind
 * directly on a tree it already has. bind looks up every required ID in a fixed order and builds
 * the binding only when all are present, so an instance never holds a null view. The instance
 * keeps no other state and only holds the references it was given.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomEditText;

/** Typed handle on the views of the login_page layout that the code uses. */
public final class LoginPageBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to ScrollView; getRoot returns it so the caller
   * can attach it or set it as content.
   */
  @NonNull private final ScrollView rootView;
  @NonNull public final Button appleButton;
  @NonNull public final TextView dialCode;
  @NonNull public final Button emailButton;
  @NonNull public final Button facebookButton;
  @NonNull public final Button googleButton;
  @NonNull public final LinearLayout phoneContainer;
  @NonNull public final Button telephoneConfirm;
  @NonNull public final CustomEditText telephoneEditText;
  @NonNull public final TextView termsButton;

  /**
   * Private so instances only come from bind, which ensures every argument was found.
   */
  private LoginPageBinding(@NonNull ScrollView rootView, @NonNull Button appleButton,
      @NonNull TextView dialCode, @NonNull Button emailButton, @NonNull Button facebookButton,
      @NonNull Button googleButton, @NonNull LinearLayout phoneContainer,
      @NonNull Button telephoneConfirm, @NonNull CustomEditText telephoneEditText,
      @NonNull TextView termsButton) {
    this.rootView = rootView;
    this.appleButton = appleButton;
    this.dialCode = dialCode;
    this.emailButton = emailButton;
    this.facebookButton = facebookButton;
    this.googleButton = googleButton;
    this.phoneContainer = phoneContainer;
    this.telephoneConfirm = telephoneConfirm;
    this.telephoneEditText = telephoneEditText;
    this.termsButton = termsButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without adding the view; the add happens below, and only when asked for.
    View root = inflater.inflate(R.layout.login_page, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginPageBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that when a lookup fails and control breaks out,
    // the message names exactly that ID.
    int id;
    // Labeled block: any failed lookup breaks here, skips the return and falls through to the
    // throw. Lookups run in field order, so if both dialCode and termsButton are missing, only
    // dialCode is reported.
    missingId: {
      id = R.id.appleButton;
      Button appleButton = ViewBindings.findChildViewById(rootView, id);
      if (appleButton == null) break missingId;
      id = R.id.dialCode;
      TextView dialCode = ViewBindings.findChildViewById(rootView, id);
      if (dialCode == null) break missingId;
      id = R.id.emailButton;
      Button emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) break missingId;
      id = R.id.facebookButton;
      Button facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) break missingId;
      id = R.id.googleButton;
      Button googleButton = ViewBindings.findChildViewById(rootView, id);
      if (googleButton == null) break missingId;
      id = R.id.phoneContainer;
      LinearLayout phoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneContainer == null) break missingId;
      id = R.id.telephoneConfirm;
      Button telephoneConfirm = ViewBindings.findChildViewById(rootView, id);
      if (telephoneConfirm == null) break missingId;
      id = R.id.telephoneEditText;
      // The view under this ID must be a CustomEditText; a view of another class would fail this
      // assignment with ClassCastException.
      CustomEditText telephoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (telephoneEditText == null) break missingId;
      id = R.id.termsButton;
      TextView termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) break missingId;

      // The cast throws ClassCastException if the tree's root is not a ScrollView, even when all
      // the children were found.
      return new LoginPageBinding((ScrollView) rootView, appleButton, dialCode, emailButton,
          facebookButton, googleButton, phoneContainer, telephoneConfirm, telephoneEditText,
          termsButton);
    }
    // Turns the numeric ID into its resource name for the message; this runs only after a failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
