/*
 * Gives typed access to the views of the user_profile_screen layout, whose root is a ScrollView.
 * inflate creates the views from the layout and passes the root to bind. bind takes the root
 * itself as userProfileScroll, then finds the nine other views by id one after another. It either
 * returns a binding holding all of them or throws NullPointerException with the resource name of
 * the first id not found. The constructor is private, so inflate and bind are the only ways to get
 * a binding.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Typed handle on the views of the user_profile_screen layout. Every field is non-null once an
 * instance exists, because bind throws rather than building a partial binding.
 */
public final class UserProfileScreenBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView userProfileScroll;

  @NonNull
  public final Button userProfileDelete;

  @NonNull
  public final TextView userProfileEmail;

  @NonNull
  public final TextView userProfileForgotPassword;

  @NonNull
  public final ImageView userProfileImage;

  @NonNull
  public final ImageView userProfileImageBlank;

  @NonNull
  public final Switch userProfileMarketing;

  @NonNull
  public final TextView userProfileName;

  @NonNull
  public final TextView userProfilePassword;

  @NonNull
  public final TextView userProfilePhone;

  private UserProfileScreenBinding(@NonNull ScrollView rootView, @NonNull ScrollView userProfileScroll,
      @NonNull Button userProfileDelete, @NonNull TextView userProfileEmail,
      @NonNull TextView userProfileForgotPassword, @NonNull ImageView userProfileImage,
      @NonNull ImageView userProfileImageBlank, @NonNull Switch userProfileMarketing,
      @NonNull TextView userProfileName, @NonNull TextView userProfilePassword,
      @NonNull TextView userProfilePhone) {
    this.rootView = rootView;
    this.userProfileScroll = userProfileScroll;
    this.userProfileDelete = userProfileDelete;
    this.userProfileEmail = userProfileEmail;
    this.userProfileForgotPassword = userProfileForgotPassword;
    this.userProfileImage = userProfileImage;
    this.userProfileImageBlank = userProfileImageBlank;
    this.userProfileMarketing = userProfileMarketing;
    this.userProfileName = userProfileName;
    this.userProfilePassword = userProfilePassword;
    this.userProfilePhone = userProfilePhone;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfileScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout parameters written on the root are not applied and
    // the caller attaches the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProfileScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the result as the layout's root, which bind casts to ScrollView; with
    // true, inflate would return parent instead.
    View root = inflater.inflate(R.layout.user_profile_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfileScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken as the scroll view itself rather than looked up, so no id check guards
      // it; a root that is not a ScrollView throws ClassCastException here, before any child is
      // searched.
      ScrollView userProfileScroll = (ScrollView) rootView;

      // Each id is stored before its search, so on a break id names the missing view; if
      // userProfileEmail and userProfilePhone were both absent, the message would name
      // userProfileEmail, which is checked first.
      id = R.id.userProfileDelete;
      Button userProfileDelete = ViewBindings.findChildViewById(rootView, id);
      if (userProfileDelete == null) {
        break missingId;
      }

      id = R.id.userProfileEmail;
      TextView userProfileEmail = ViewBindings.findChildViewById(rootView, id);
      if (userProfileEmail == null) {
        break missingId;
      }

      id = R.id.userProfileForgotPassword;
      TextView userProfileForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (userProfileForgotPassword == null) {
        break missingId;
      }

      id = R.id.userProfileImage;
      ImageView userProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (userProfileImage == null) {
        break missingId;
      }

      id = R.id.userProfileImageBlank;
      ImageView userProfileImageBlank = ViewBindings.findChildViewById(rootView, id);
      if (userProfileImageBlank == null) {
        break missingId;
      }

      id = R.id.userProfileMarketing;
      Switch userProfileMarketing = ViewBindings.findChildViewById(rootView, id);
      if (userProfileMarketing == null) {
        break missingId;
      }

      id = R.id.userProfileName;
      TextView userProfileName = ViewBindings.findChildViewById(rootView, id);
      if (userProfileName == null) {
        break missingId;
      }

      id = R.id.userProfilePassword;
      TextView userProfilePassword = ViewBindings.findChildViewById(rootView, id);
      if (userProfilePassword == null) {
        break missingId;
      }

      id = R.id.userProfilePhone;
      TextView userProfilePhone = ViewBindings.findChildViewById(rootView, id);
      if (userProfilePhone == null) {
        break missingId;
      }

      // rootView and userProfileScroll are the same object, so getRoot and the userProfileScroll
      // field reach one view.
      return new UserProfileScreenBinding((ScrollView) rootView, userProfileScroll, userProfileDelete,
          userProfileEmail, userProfileForgotPassword, userProfileImage,
          userProfileImageBlank, userProfileMarketing, userProfileName,
          userProfilePassword, userProfilePhone);
    }
    // getResourceName gives the id's full name, with package, type and entry, and the message
    // appends it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
