/*
 * Wraps the reason_for_leaving_screen tree: the root LinearLayout, exposed twice as rootView and
 * reasonBackground, and a child LinearLayout, reasonList. inflate, with or without a parent,
 * builds the tree and calls bind, which looks up only reasonList by ID.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Typed handle on the views of the reason_for_leaving_screen layout. Every field is non-null once an
 * instance exists, because bind throws rather than building a partial binding.
 */
public final class ReasonForLeavingScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, because bind assigns both from the one cast of the root view.
   */
  @NonNull
  public final LinearLayout reasonBackground;

  @NonNull
  public final LinearLayout reasonList;

  private ReasonForLeavingScreenBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout reasonBackground,
      @NonNull LinearLayout reasonList) {
    this.rootView = rootView;
    this.reasonBackground = reasonBackground;
    this.reasonList = reasonList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReasonForLeavingScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach, so no layout params for the root are
    // generated from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReasonForLeavingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.reason_for_leaving_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReasonForLeavingScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken by a cast instead of a lookup, since findChildViewById searches the
      // root's children and not the root itself. A root of another type throws ClassCastException
      // here, before any lookup runs.
      LinearLayout reasonBackground = (LinearLayout) rootView;

      id = R.id.reasonList;
      LinearLayout reasonList = ViewBindings.findChildViewById(rootView, id);
      if (reasonList == null) {
        break missingId;
      }

      return new ReasonForLeavingScreenBinding((LinearLayout) rootView, reasonBackground, reasonList);
    }
    // Only reasonList can be missing, so this always names R.id.reasonList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
