/*
 * Holds typed references to the dial code label, confirm button, phone input and title of the
 * telephone_screen layout. inflate builds the views and calls bind, which either returns a binding
 * with all four set or throws NullPointerException naming the missing id, so no half-filled
 * binding exists. The phone input is the app's CustomEditText, and a view of another class under
 * that id fails with ClassCastException during the lookup.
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
import com.ralvirex.premiumapp3.ui.controls.CustomEditText;

/** Typed handle on the views of the telephone_screen layout that the code uses. */
public final class TelephoneScreenBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView dialCode;
  @NonNull public final Button telephoneConfirm;
  @NonNull public final CustomEditText telephoneEditText;
  @NonNull public final TextView telephoneTitle;

  private TelephoneScreenBinding(@NonNull LinearLayout rootView, @NonNull TextView dialCode,
      @NonNull Button telephoneConfirm, @NonNull CustomEditText telephoneEditText,
      @NonNull TextView telephoneTitle) {
    this.rootView = rootView;
    this.dialCode = dialCode;
    this.telephoneConfirm = telephoneConfirm;
    this.telephoneEditText = telephoneEditText;
    this.telephoneTitle = telephoneTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TelephoneScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's root rather than parent, and that root is the view
    // bind must receive; when attachToParent is true, parent has to be non-null for the addView
    // below.
    View root = inflater.inflate(R.layout.telephone_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TelephoneScreenBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search so that, after a break, it still holds the id that came back
    // null, for the error message.
    missingId: {
      id = R.id.dialCode;
      TextView dialCode = ViewBindings.findChildViewById(rootView, id);
      if (dialCode == null) break missingId;
      id = R.id.telephoneConfirm;
      Button telephoneConfirm = ViewBindings.findChildViewById(rootView, id);
      if (telephoneConfirm == null) break missingId;
      id = R.id.telephoneEditText;
      CustomEditText telephoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (telephoneEditText == null) break missingId;
      id = R.id.telephoneTitle;
      TextView telephoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (telephoneTitle == null) break missingId;

      return new TelephoneScreenBinding((LinearLayout) rootView, dialCode, telephoneConfirm,
          telephoneEditText, telephoneTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
