/*
 * Gives typed access to the delete_account_screen tree: cancel and confirm buttons, a privacy
 * TextView and a background LinearLayout. Unlike the other fields, the background is not looked
 * up; it is the root view itself, so deleteAccountBackground and getRoot return the same object.
 * inflate creates the tree and passes it to bind, which resolves the three child ids and throws
 * naming the first one absent.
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
 * Typed handle on the views of the delete_account_screen layout. Every field is non-null once an
 * instance exists, because bind throws rather than building a partial binding.
 */
public final class DeleteAccountScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind assigns it by casting the root.
   */
  @NonNull
  public final LinearLayout deleteAccountBackground;

  @NonNull
  public final Button deleteAccountCancel;

  @NonNull
  public final Button deleteAccountConfirm;

  @NonNull
  public final TextView deleteAccountPrivacy;

  private DeleteAccountScreenBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout deleteAccountBackground,
      @NonNull Button deleteAccountCancel, @NonNull Button deleteAccountConfirm,
      @NonNull TextView deleteAccountPrivacy) {
    this.rootView = rootView;
    this.deleteAccountBackground = deleteAccountBackground;
    this.deleteAccountCancel = deleteAccountCancel;
    this.deleteAccountConfirm = deleteAccountConfirm;
    this.deleteAccountPrivacy = deleteAccountPrivacy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteAccountScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteAccountScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, supplies layout parameters; attachment happens only through addView
    // below and needs parent to be non-null.
    View root = inflater.inflate(R.layout.delete_account_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteAccountScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast rather than searched for because findChildViewById looks only below the
      // root and would never return the root itself. The cast runs before any id is assigned and
      // cannot break to the error path; a non-LinearLayout root throws ClassCastException here
      // instead.
      LinearLayout deleteAccountBackground = (LinearLayout) rootView;

      // From here each id is stored before its lookup, so a break reports cancel, confirm or
      // privacy, in that order of precedence.
      id = R.id.deleteAccountCancel;
      Button deleteAccountCancel = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountCancel == null) {
        break missingId;
      }

      id = R.id.deleteAccountConfirm;
      Button deleteAccountConfirm = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountConfirm == null) {
        break missingId;
      }

      id = R.id.deleteAccountPrivacy;
      TextView deleteAccountPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountPrivacy == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as deleteAccountBackground.
      return new DeleteAccountScreenBinding((LinearLayout) rootView, deleteAccountBackground, deleteAccountCancel,
          deleteAccountConfirm, deleteAccountPrivacy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
