/*
 * Gives the add-card screen typed access to its LinearLayout root and thirteen child views.
 * inflate builds the layout and passes the root to bind. bind looks up each child by id in a fixed
 * order and, only if all are found, passes them to the private constructor. The first id not found
 * stops the lookup and is reported by resource name in a NullPointerException. So a layout change
 * that removes one of these views fails at bind time rather than at first use.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Typed handle on the views of the add_card_screen layout. Every field is non-null once an instance
 * exists, because bind throws rather than building a partial binding.
 */
public final class AddCardScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addCardTitle;

  @NonNull
  public final LinearLayout addCardCardFields;

  @NonNull
  public final EditText addCardName;

  @NonNull
  public final EditText addCardNumber;

  @NonNull
  public final EditText addCardExpiry;

  @NonNull
  public final EditText addCardCv2;

  @NonNull
  public final EditText addCardAddress;

  @NonNull
  public final EditText addCardCity;

  @NonNull
  public final EditText addCardPostcode;

  @NonNull
  public final TextView addCardCountry;

  @NonNull
  public final Button addCardSave;

  @NonNull
  public final Button addCardSkip;

  @NonNull
  public final WebView addCardWebView;

  /**
   * Private, so bind is the only way to build an instance, and every argument has already been
   * checked for null by then.
   */
  private AddCardScreenBinding(@NonNull LinearLayout rootView, @NonNull TextView addCardTitle, @NonNull LinearLayout addCardCardFields, @NonNull EditText addCardName, @NonNull EditText addCardNumber, @NonNull EditText addCardExpiry, @NonNull EditText addCardCv2, @NonNull EditText addCardAddress, @NonNull EditText addCardCity, @NonNull EditText addCardPostcode, @NonNull TextView addCardCountry, @NonNull Button addCardSave, @NonNull Button addCardSkip, @NonNull WebView addCardWebView) {
    this.rootView = rootView;
    this.addCardTitle = addCardTitle;
    this.addCardCardFields = addCardCardFields;
    this.addCardName = addCardName;
    this.addCardNumber = addCardNumber;
    this.addCardExpiry = addCardExpiry;
    this.addCardCv2 = addCardCv2;
    this.addCardAddress = addCardAddress;
    this.addCardCity = addCardCity;
    this.addCardPostcode = addCardPostcode;
    this.addCardCountry = addCardCountry;
    this.addCardSave = addCardSave;
    this.addCardSkip = addCardSkip;
    this.addCardWebView = addCardWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no ViewGroup to build layout params from, so the root's
   * layout_ attributes are not applied until the root is added somewhere.
   */
  @NonNull
  public static AddCardScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddCardScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater only uses parent to create the root's layout params, and
    // attaching happens on the next line. When attachToParent is true, parent must be non-null,
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.add_card_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddCardScreenBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // A labeled block: any break jumps past the return to the error code below. Only a run in
    // which every view is found reaches the constructor call.
    missingId: {
      id = R.id.addCardTitle;
      TextView addCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (addCardTitle == null) {
        break missingId;
      }

      id = R.id.addCardCardFields;
      LinearLayout addCardCardFields = ViewBindings.findChildViewById(rootView, id);
      if (addCardCardFields == null) {
        break missingId;
      }

      id = R.id.addCardName;
      EditText addCardName = ViewBindings.findChildViewById(rootView, id);
      if (addCardName == null) {
        break missingId;
      }

      id = R.id.addCardNumber;
      EditText addCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (addCardNumber == null) {
        break missingId;
      }

      id = R.id.addCardExpiry;
      EditText addCardExpiry = ViewBindings.findChildViewById(rootView, id);
      if (addCardExpiry == null) {
        break missingId;
      }

      id = R.id.addCardCv2;
      EditText addCardCv2 = ViewBindings.findChildViewById(rootView, id);
      if (addCardCv2 == null) {
        break missingId;
      }

      id = R.id.addCardAddress;
      EditText addCardAddress = ViewBindings.findChildViewById(rootView, id);
      if (addCardAddress == null) {
        break missingId;
      }

      id = R.id.addCardCity;
      EditText addCardCity = ViewBindings.findChildViewById(rootView, id);
      if (addCardCity == null) {
        break missingId;
      }

      id = R.id.addCardPostcode;
      EditText addCardPostcode = ViewBindings.findChildViewById(rootView, id);
      if (addCardPostcode == null) {
        break missingId;
      }

      id = R.id.addCardCountry;
      TextView addCardCountry = ViewBindings.findChildViewById(rootView, id);
      if (addCardCountry == null) {
        break missingId;
      }

      id = R.id.addCardSave;
      Button addCardSave = ViewBindings.findChildViewById(rootView, id);
      if (addCardSave == null) {
        break missingId;
      }

      id = R.id.addCardSkip;
      Button addCardSkip = ViewBindings.findChildViewById(rootView, id);
      if (addCardSkip == null) {
        break missingId;
      }

      id = R.id.addCardWebView;
      WebView addCardWebView = ViewBindings.findChildViewById(rootView, id);
      if (addCardWebView == null) {
        break missingId;
      }

      // The root is cast without a check. A layout whose root is not a LinearLayout throws
      // ClassCastException here instead of the missing-view error.
      return new AddCardScreenBinding((LinearLayout) rootView, addCardTitle, addCardCardFields, addCardName, addCardNumber, addCardExpiry, addCardCv2, addCardAddress, addCardCity, addCardPostcode, addCardCountry, addCardSave, addCardSkip, addCardWebView);
    }
    // getResourceName gives the full package:type/entry name, for example ending in id/addCardCity
    // when only the city field is absent. If several views are missing, only the first in lookup
    // order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
