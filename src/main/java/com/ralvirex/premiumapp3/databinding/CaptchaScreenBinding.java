package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Typed handle on the views of the captcha_screen layout. Every field is non-null once an instance
 * exists, because bind throws rather than building a partial binding.
 */
public final class CaptchaScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar captchaProgress;

  @NonNull
  public final Button captchaVerify;

  private CaptchaScreenBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar captchaProgress, @NonNull Button captchaVerify) {
    this.rootView = rootView;
    this.captchaProgress = captchaProgress;
    this.captchaVerify = captchaVerify;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptchaScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaptchaScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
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
      id = R.id.captchaProgress;
      ProgressBar captchaProgress = ViewBindings.findChildViewById(rootView, id);
      if (captchaProgress == null) {
        break missingId;
      }

      id = R.id.captchaVerify;
      Button captchaVerify = ViewBindings.findChildViewById(rootView, id);
      if (captchaVerify == null) {
        break missingId;
      }

      return new CaptchaScreenBinding((LinearLayout) rootView, captchaProgress, captchaVerify);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
