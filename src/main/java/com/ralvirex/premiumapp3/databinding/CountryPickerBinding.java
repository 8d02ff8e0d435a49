/*
 * Gives typed access to the countryList container of the country_picker tree, itself a
 * LinearLayout nested under the LinearLayout root. inflate builds the tree and passes it to bind,
 * which looks up countryList and throws with its resource name if it is absent.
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

/** Typed handle on the views of the country_picker layout that the code uses. */
public final class CountryPickerBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final LinearLayout countryList;

  private CountryPickerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout countryList) {
    this.rootView = rootView;
    this.countryList = countryList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets layout parameters come from parent while
    // addView stays under the caller's control; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.country_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.countryList;
      // findChildViewById searches only below the root, so countryList must be a descendant of the
      // root, not the root itself.
      LinearLayout countryList = ViewBindings.findChildViewById(rootView, id);
      if (countryList == null) break missingId;

      return new CountryPickerBinding((LinearLayout) rootView, countryList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
