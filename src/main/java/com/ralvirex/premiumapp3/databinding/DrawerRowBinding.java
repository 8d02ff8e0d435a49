/*
 * Gives typed access to one drawer_row tree: an ImageView, an IconicsImageView and a TextView
 * under a LinearLayout root. Each inflate call produces a separate tree and binding, so one
 * binding exists per inflated row. bind resolves the three ids in order and throws naming the
 * first absent one.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.mikepenz.iconics.view.IconicsImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Typed handle on the views of the drawer_row layout.
 */
public final class DrawerRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * menuImage is a platform ImageView while menuIcon is an IconicsImageView; both are required, so
   * the layout must contain both.
   */
  @NonNull
  public final ImageView menuImage;

  @NonNull
  public final IconicsImageView menuIcon;

  @NonNull
  public final TextView rowItem;

  private DrawerRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView menuImage, @NonNull IconicsImageView menuIcon, @NonNull TextView rowItem) {
    this.rootView = rootView;
    this.menuImage = menuImage;
    this.menuIcon = menuIcon;
    this.rowItem = rowItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the row's layout parameters be built for that container; attachToParent
    // true calls addView and requires parent to be non-null.
    View root = inflater.inflate(R.layout.drawer_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerRowBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view being sought, so a failed lookup breaks out with it intact; menuImage is
    // checked first, then menuIcon, then rowItem.
    missingId: {
      id = R.id.menuImage;
      ImageView menuImage = ViewBindings.findChildViewById(rootView, id);
      if (menuImage == null) {
        break missingId;
      }

      id = R.id.menuIcon;
      IconicsImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.rowItem;
      TextView rowItem = ViewBindings.findChildViewById(rootView, id);
      if (rowItem == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new DrawerRowBinding((LinearLayout) rootView, menuImage, menuIcon, rowItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
