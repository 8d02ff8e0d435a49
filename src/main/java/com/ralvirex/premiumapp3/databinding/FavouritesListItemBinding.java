/*
 * Gives typed access to one favourites_list_item tree: two IconicsImageView icons, icon and
 * action, and two TextView labels, name and address. Each inflate call yields a fresh tree and
 * binding. bind resolves icon, name, address and action in that order and throws naming the first
 * absent one.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.mikepenz.iconics.view.IconicsImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Typed handle on the views of the favourites_list_item layout.
 */
public final class FavouritesListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * icon and action are both IconicsImageView, so a plain ImageView under either id fails the
   * typed assignment in bind with ClassCastException.
   */
  @NonNull
  public final IconicsImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView address;

  @NonNull
  public final IconicsImageView action;

  private FavouritesListItemBinding(@NonNull LinearLayout rootView, @NonNull IconicsImageView icon, @NonNull TextView name, @NonNull TextView address, @NonNull IconicsImageView action) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
    this.address = address;
    this.action = action;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavouritesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavouritesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the root gets layout parameters suited to it; attachToParent true
    // adds it through addView and then requires a non-null parent.
    View root = inflater.inflate(R.layout.favourites_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavouritesListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup; for example, a layout lacking both address and action
    // reports address, the third id checked.
    missingId: {
      id = R.id.icon;
      IconicsImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.action;
      IconicsImageView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      // A non-LinearLayout root makes this cast throw.
      return new FavouritesListItemBinding((LinearLayout) rootView, icon, name, address, action);
    }
    // Reached only by a break, with id holding the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
