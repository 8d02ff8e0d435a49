/*
 * Binds the name_screen layout: a root LinearLayout plus two CustomEditText fields, a confirm
 * Button and a title TextView. inflate creates the tree from R.layout.name_screen and delegates to
 * bind, which finds each child by ID and fails fast on the first missing one, so a returned
 * binding is always complete.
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

/** Typed handle on the views of the name_screen layout that the code uses. */
public final class NameScreenBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final CustomEditText firstName;
  @NonNull public final CustomEditText lastName;
  @NonNull public final Button nameConfirm;
  @NonNull public final TextView nameTitle;

  /**
   * Private, so it is reachable only through bind after every lookup has succeeded.
   */
  private NameScreenBinding(@NonNull LinearLayout rootView, @NonNull CustomEditText firstName,
      @NonNull CustomEditText lastName, @NonNull Button nameConfirm, @NonNull TextView nameTitle) {
    this.rootView = rootView;
    this.firstName = firstName;
    this.lastName = lastName;
    this.nameConfirm = nameConfirm;
    this.nameTitle = nameTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NameScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false even when attaching, because the view is added by the addView
    // call below instead.
    View root = inflater.inflate(R.layout.name_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NameScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its ID before the lookup, and a null result breaks to the throw with that
    // ID. For example, a missing lastName is reported even if nameTitle is missing too.
    missingId: {
      id = R.id.firstName;
      CustomEditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) break missingId;
      id = R.id.lastName;
      CustomEditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) break missingId;
      id = R.id.nameConfirm;
      Button nameConfirm = ViewBindings.findChildViewById(rootView, id);
      if (nameConfirm == null) break missingId;
      id = R.id.nameTitle;
      TextView nameTitle = ViewBindings.findChildViewById(rootView, id);
      if (nameTitle == null) break missingId;

      // A root that is not a LinearLayout fails here with ClassCastException rather than with the
      // missing-view message.
      return new NameScreenBinding((LinearLayout) rootView, firstName, lastName, nameConfirm,
          nameTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
