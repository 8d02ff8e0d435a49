/*
 * Binds profile_image_screen: a root LinearLayout holding an ImageView and three Buttons. inflate
 * creates the tree from R.layout.profile_image_screen and passes it to bind. bind resolves the
 * four IDs in order and returns a complete binding, or throws naming the first one that is
 * missing. Each call yields a new instance holding references to the views themselves, not copies
 * of them.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/** Typed handle on the views of the profile_image_screen layout that the code uses. */
public final class ProfileImageScreenBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView profileImage;
  @NonNull public final Button profileImageAdd;
  @NonNull public final Button profileImageConfirm;
  @NonNull public final Button profileImageSkip;

  /**
   * Private; bind is the only path that supplies these views.
   */
  private ProfileImageScreenBinding(@NonNull LinearLayout rootView, @NonNull ImageView profileImage,
      @NonNull Button profileImageAdd, @NonNull Button profileImageConfirm,
      @NonNull Button profileImageSkip) {
    this.rootView = rootView;
    this.profileImage = profileImage;
    this.profileImageAdd = profileImageAdd;
    this.profileImageConfirm = profileImageConfirm;
    this.profileImageSkip = profileImageSkip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileImageScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached; if attaching is requested, it happens in the next step.
    View root = inflater.inflate(R.layout.profile_image_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileImageScreenBinding bind(@NonNull View rootView) {
    int id;
    // A break from any of the four lookups skips the return and goes to the throw, with id set to
    // that lookup's ID.
    missingId: {
      id = R.id.profileImage;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) break missingId;
      id = R.id.profileImageAdd;
      Button profileImageAdd = ViewBindings.findChildViewById(rootView, id);
      if (profileImageAdd == null) break missingId;
      id = R.id.profileImageConfirm;
      Button profileImageConfirm = ViewBindings.findChildViewById(rootView, id);
      if (profileImageConfirm == null) break missingId;
      id = R.id.profileImageSkip;
      Button profileImageSkip = ViewBindings.findChildViewById(rootView, id);
      if (profileImageSkip == null) break missingId;

      // Requires the root to be a LinearLayout; otherwise the cast throws ClassCastException.
      return new ProfileImageScreenBinding((LinearLayout) rootView, profileImage, profileImageAdd,
          profileImageConfirm, profileImageSkip);
    }
    // getResourceName itself throws Resources.NotFoundException if the ID has no name in the app's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
