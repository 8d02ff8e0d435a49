/*
 * Gives the are-you-sure screen typed access to its root, two buttons and two text views. bind
 * takes the root itself as the background. It then searches below the root for cancel, confirm,
 * favourites and rewards in that order and throws on the first one missing. Both inflate paths go
 * through that bind.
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
 * Typed handle on the views of the are_you_sure_screen layout. Every field is non-null once an
 * instance exists, because bind throws rather than building a partial binding.
 */
public final class AreYouSureScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout areYouSureBackground;

  @NonNull
  public final Button areYouSureCancel;

  @NonNull
  public final Button areYouSureConfirm;

  @NonNull
  public final TextView areYouSureFavourites;

  @NonNull
  public final TextView areYouSureRewards;

  private AreYouSureScreenBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout areYouSureBackground,
      @NonNull Button areYouSureCancel, @NonNull Button areYouSureConfirm,
      @NonNull TextView areYouSureFavourites, @NonNull TextView areYouSureRewards) {
    this.rootView = rootView;
    this.areYouSureBackground = areYouSureBackground;
    this.areYouSureCancel = areYouSureCancel;
    this.areYouSureConfirm = areYouSureConfirm;
    this.areYouSureFavourites = areYouSureFavourites;
    this.areYouSureRewards = areYouSureRewards;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AreYouSureScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AreYouSureScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that parent only supplies layout params. Attaching is done explicitly
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.are_you_sure_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AreYouSureScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The background is not searched for. It is the root view cast to LinearLayout, so it and
      // getRoot return the same object. Changing its background or visibility therefore affects
      // the whole screen.
      LinearLayout areYouSureBackground = (LinearLayout) rootView;

      // id is first set here, before any break can run, so the error path below always has a real
      // id to name.
      id = R.id.areYouSureCancel;
      Button areYouSureCancel = ViewBindings.findChildViewById(rootView, id);
      if (areYouSureCancel == null) {
        break missingId;
      }

      id = R.id.areYouSureConfirm;
      Button areYouSureConfirm = ViewBindings.findChildViewById(rootView, id);
      if (areYouSureConfirm == null) {
        break missingId;
      }

      id = R.id.areYouSureFavourites;
      TextView areYouSureFavourites = ViewBindings.findChildViewById(rootView, id);
      if (areYouSureFavourites == null) {
        break missingId;
      }

      id = R.id.areYouSureRewards;
      TextView areYouSureRewards = ViewBindings.findChildViewById(rootView, id);
      if (areYouSureRewards == null) {
        break missingId;
      }

      return new AreYouSureScreenBinding((LinearLayout) rootView, areYouSureBackground, areYouSureCancel,
          areYouSureConfirm, areYouSureFavourites, areYouSureRewards);
    }
    // Resolves the missing id to its resource name, for example one ending in id/areYouSureRewards
    // when only the rewards text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
