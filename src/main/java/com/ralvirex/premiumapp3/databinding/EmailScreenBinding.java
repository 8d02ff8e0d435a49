/*
 * Gives typed access to the email_screen tree: the emailConfirm button, the emailTitle label and
 * an emailEditText of the app's CustomEditText type. inflate builds the tree and hands it to bind,
 * which resolves the three ids and throws naming the first one not found.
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

/** Typed handle on the views of the email_screen layout that the code uses. */
public final class EmailScreenBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final Button emailConfirm;
  /**
   * Declared as CustomEditText, so the layout must place that class or a subclass under this id.
   * findChildViewById returns it through an unchecked generic cast, so a different view type there
   * fails with ClassCastException at the assignment in bind.
   */
  @NonNull public final CustomEditText emailEditText;
  @NonNull public final TextView emailTitle;

  private EmailScreenBinding(@NonNull LinearLayout rootView, @NonNull Button emailConfirm,
      @NonNull CustomEditText emailEditText, @NonNull TextView emailTitle) {
    this.rootView = rootView;
    this.emailConfirm = emailConfirm;
    this.emailEditText = emailEditText;
    this.emailTitle = emailTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout parameters but attached only by the addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.email_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailScreenBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order confirm, edit text, title; with more than one view missing, the
    // first in that order is reported.
    missingId: {
      id = R.id.emailConfirm;
      Button emailConfirm = ViewBindings.findChildViewById(rootView, id);
      if (emailConfirm == null) break missingId;
      id = R.id.emailEditText;
      CustomEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) break missingId;
      id = R.id.emailTitle;
      TextView emailTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailTitle == null) break missingId;

      return new EmailScreenBinding((LinearLayout) rootView, emailConfirm, emailEditText, emailTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
