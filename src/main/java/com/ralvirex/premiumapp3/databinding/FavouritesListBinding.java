/*
 * Gives typed access to the favourites_list tree: a RecyclerView list, a LinearLayout results
 * container and an EditText search field under a LinearLayout root. Callers inflate it with or
 * without a parent, or bind an existing root. Each route ends in bind, which resolves the three
 * ids and throws with the first missing one's resource name.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Typed handle on the views of the favourites_list layout.
 */
public final class FavouritesListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An AndroidX RecyclerView, so it needs a layout manager and an adapter set on it before it
   * shows items.
   */
  @NonNull
  public final RecyclerView favouritesList;

  @NonNull
  public final LinearLayout favouritesResults;

  @NonNull
  public final EditText favouritesSearch;

  private FavouritesListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView favouritesList,
      @NonNull LinearLayout favouritesResults, @NonNull EditText favouritesSearch) {
    this.rootView = rootView;
    this.favouritesList = favouritesList;
    this.favouritesResults = favouritesResults;
    this.favouritesSearch = favouritesSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavouritesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavouritesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build layout parameters; addView below attaches when asked
    // and needs parent to be non-null.
    View root = inflater.inflate(R.layout.favourites_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavouritesListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so the break leaves it naming the missing view.
    // favouritesList is checked first, so if it and favouritesSearch are both absent, only
    // favouritesList is reported.
    missingId: {
      id = R.id.favouritesList;
      RecyclerView favouritesList = ViewBindings.findChildViewById(rootView, id);
      if (favouritesList == null) {
        break missingId;
      }

      id = R.id.favouritesResults;
      LinearLayout favouritesResults = ViewBindings.findChildViewById(rootView, id);
      if (favouritesResults == null) {
        break missingId;
      }

      id = R.id.favouritesSearch;
      EditText favouritesSearch = ViewBindings.findChildViewById(rootView, id);
      if (favouritesSearch == null) {
        break missingId;
      }

      // Casting assumes a LinearLayout root.
      return new FavouritesListBinding((LinearLayout) rootView, favouritesList, favouritesResults,
          favouritesSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
