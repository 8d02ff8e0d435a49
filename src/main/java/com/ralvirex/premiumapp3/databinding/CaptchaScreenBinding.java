/*
 * Gives typed access to the captchaVerify button inside the captcha_screen tree. inflate creates
 * the tree and passes it to bind, which resolves the button by id and either returns the binding
 * or throws with the id's resource name.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/** Typed handle on the views of the captcha_screen layout that the code uses. */
public final class CaptchaScreenBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final Button captchaVerify;

  private CaptchaScreenBinding(@NonNull LinearLayout rootView, @NonNull Button captchaVerify) {
    this.rootView = rootView;
    this.captchaVerify = captchaVerify;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptchaScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent but not attached, so addView below is the only
    // attachment; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.captcha_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptchaScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, any failure here reports captchaVerify.
      id = R.id.captchaVerify;
      Button captchaVerify = ViewBindings.findChildViewById(rootView, id);
      if (captchaVerify == null) break missingId;

      // The root must be a LinearLayout or this cast throws.
      return new CaptchaScreenBinding((LinearLayout) rootView, captchaVerify);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
