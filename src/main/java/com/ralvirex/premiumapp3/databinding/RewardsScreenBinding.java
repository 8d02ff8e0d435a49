/*
 * Wraps the rewards_screen tree: the root LinearLayout, exposed as both rootView and
 * rewardsBackground, plus a TextView, rewardsBalance. inflate builds the tree from
 * R.layout.rewards_screen, with or without a parent, and calls bind, which looks up only
 * rewardsBalance.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Typed handle on the views of the rewards_screen layout. Every field is non-null once an
 * instance exists, because bind throws rather than building a partial binding.
 */
public final class RewardsScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root itself, so changes made through this field and through getRoot affect the
   * same view.
   */
  @NonNull
  public final LinearLayout rewardsBackground;

  @NonNull
  public final TextView rewardsBalance;

  private RewardsScreenBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rewardsBackground,
      @NonNull TextView rewardsBalance) {
    this.rootView = rootView;
    this.rewardsBackground = rewardsBackground;
    this.rewardsBalance = rewardsBalance;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardsScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RewardsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rewards_screen, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewardsScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken by a cast, not looked up; a root that is not a LinearLayout throws
      // ClassCastException before rewardsBalance is searched.
      LinearLayout rewardsBackground = (LinearLayout) rootView;

      id = R.id.rewardsBalance;
      TextView rewardsBalance = ViewBindings.findChildViewById(rootView, id);
      if (rewardsBalance == null) {
        break missingId;
      }

      return new RewardsScreenBinding((LinearLayout) rootView, rewardsBackground, rewardsBalance);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With a single lookup, a failure here always reports R.id.rewardsBalance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
