/*
 * Binds previous_login_page, rooted at a ScrollView, to five Buttons, three TextViews and an
 * ImageView. inflate builds the tree from R.layout.previous_login_page and delegates to bind, and
 * bind can also wrap a tree the caller already inflated. bind checks the nine IDs in field order
 * and either returns a binding in which every field is non-null or throws a NullPointerException
 * naming the first ID not found. Four of these IDs use the same R.id constants that
 * LoginPageBinding looks up, because resource IDs are shared across layouts.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/** Typed handle on the views of the previous_login_page layout that the code uses. */
public final class PreviousLoginPageBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it as a ScrollView, so callers get the ScrollView methods
   * without a cast.
   */
  @NonNull private final ScrollView rootView;
  @NonNull public final Button appleButton;
  @NonNull public final Button facebookButton;
  @NonNull public final Button googleButton;
  @NonNull public final Button loginButton;
  @NonNull public final Button otherOptionsButton;
  @NonNull public final TextView previousLoginDescription;
  @NonNull public final TextView previousLoginExtra;
  @NonNull public final ImageView previousLoginLogo;
  @NonNull public final TextView termsButton;

  /**
   * Private so that only bind, after all nine lookups succeed, can create an instance.
   */
  private PreviousLoginPageBinding(@NonNull ScrollView rootView, @NonNull Button appleButton,
      @NonNull Button facebookButton, @NonNull Button googleButton, @NonNull Button loginButton,
      @NonNull Button otherOptionsButton, @NonNull TextView previousLoginDescription,
      @NonNull TextView previousLoginExtra, @NonNull ImageView previousLoginLogo,
      @NonNull TextView termsButton) {
    this.rootView = rootView;
    this.appleButton = appleButton;
    this.facebookButton = facebookButton;
    this.googleButton = googleButton;
    this.loginButton = loginButton;
    this.otherOptionsButton = otherOptionsButton;
    this.previousLoginDescription = previousLoginDescription;
    this.previousLoginExtra = previousLoginExtra;
    this.previousLoginLogo = previousLoginLogo;
    this.termsButton = termsButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviousLoginPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching; when an attach is asked for, it is done just below.
    View root = inflater.inflate(R.layout.previous_login_page, parent, false);
    if (attachToParent) {
      // parent must be non-null here; the root is appended as the parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviousLoginPageBinding bind(@NonNull View rootView) {
    int id;
    // The five Buttons are looked up first, then the text views and the logo. If loginButton and
    // previousLoginLogo are both absent, loginButton is the one named.
    missingId: {
      id = R.id.appleButton;
      Button appleButton = ViewBindings.findChildViewById(rootView, id);
      if (appleButton == null) break missingId;
      id = R.id.facebookButton;
      Button facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) break missingId;
      id = R.id.googleButton;
      Button googleButton = ViewBindings.findChildViewById(rootView, id);
      if (googleButton == null) break missingId;
      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) break missingId;
      id = R.id.otherOptionsButton;
      Button otherOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (otherOptionsButton == null) break missingId;
      id = R.id.previousLoginDescription;
      TextView previousLoginDescription = ViewBindings.findChildViewById(rootView, id);
      if (previousLoginDescription == null) break missingId;
      id = R.id.previousLoginExtra;
      TextView previousLoginExtra = ViewBindings.findChildViewById(rootView, id);
      if (previousLoginExtra == null) break missingId;
      id = R.id.previousLoginLogo;
      // The view with this ID must be an ImageView or a subclass of it, or the assignment fails
      // with ClassCastException.
      ImageView previousLoginLogo = ViewBindings.findChildViewById(rootView, id);
      if (previousLoginLogo == null) break missingId;
      id = R.id.termsButton;
      TextView termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) break missingId;

      // A tree whose root is not a ScrollView fails this cast even when every child was found.
      return new PreviousLoginPageBinding((ScrollView) rootView, appleButton, facebookButton,
          googleButton, loginButton, otherOptionsButton, previousLoginDescription,
          previousLoginExtra, previousLoginLogo, termsButton);
    }
    // Reached only through a break, when id holds the ID of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
