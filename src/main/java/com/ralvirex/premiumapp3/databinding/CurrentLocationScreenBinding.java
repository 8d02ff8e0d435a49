/*
 * Gives typed access to the current_location_screen tree, whose FrameLayout root holds a menu
 * button, a pickup label, a results container and a search field. Callers use the one-argument
 * inflate for a detached tree, the three-argument inflate to choose a parent, or bind for a tree
 * inflated elsewhere. All three routes end in bind, which resolves the four ids in order and
 * throws if any is absent.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Typed handle on the views of the current_location_screen layout. Every field is non-null once
 * an instance exists, because bind throws rather than building a partial binding.
 */
public final class CurrentLocationScreenBinding implements ViewBinding {
  /**
   * Root typed as FrameLayout, so getRoot returns that type and bind casts to it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button currentLocationMenu;

  @NonNull
  public final TextView currentLocationPickup;

  @NonNull
  public final LinearLayout currentLocationResults;

  @NonNull
  public final EditText currentLocationSearch;

  private CurrentLocationScreenBinding(@NonNull FrameLayout rootView,
      @NonNull Button currentLocationMenu, @NonNull TextView currentLocationPickup,
      @NonNull LinearLayout currentLocationResults, @NonNull EditText currentLocationSearch) {
    this.rootView = rootView;
    this.currentLocationMenu = currentLocationMenu;
    this.currentLocationPickup = currentLocationPickup;
    this.currentLocationResults = currentLocationResults;
    this.currentLocationSearch = currentLocationSearch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrentLocationScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrentLocationScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; it only decides whether addView runs below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.current_location_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrentLocationScreenBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still set
    // to the view it was seeking. The order menu, pickup, results, search decides which name is
    // reported when several are absent.
    missingId: {
      id = R.id.currentLocationMenu;
      Button currentLocationMenu = ViewBindings.findChildViewById(rootView, id);
      if (currentLocationMenu == null) {
        break missingId;
      }

      id = R.id.currentLocationPickup;
      TextView currentLocationPickup = ViewBindings.findChildViewById(rootView, id);
      if (currentLocationPickup == null) {
        break missingId;
      }

      id = R.id.currentLocationResults;
      LinearLayout currentLocationResults = ViewBindings.findChildViewById(rootView, id);
      if (currentLocationResults == null) {
        break missingId;
      }

      id = R.id.currentLocationSearch;
      EditText currentLocationSearch = ViewBindings.findChildViewById(rootView, id);
      if (currentLocationSearch == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException.
      return new CurrentLocationScreenBinding((FrameLayout) rootView, currentLocationMenu,
          currentLocationPickup, currentLocationResults, currentLocationSearch);
    }
    // For example, with currentLocationResults absent from the layout, the message ends with that
    // view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
