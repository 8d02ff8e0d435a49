package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mikepenz.iconics.view.IconicsImageView;
import com.ralvirex.premiumapp3.R;

/**
 * Typed handle on the views of the data_usage_screen layout. Every field is non-null once an instance
 * exists, because bind throws rather than building a partial binding.
 */
public final class DataUsageScreenBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView closeButton;

  @NonNull
  public final TextView closeButtonText;

  @NonNull
  public final TextView consentDescription;

  @NonNull
  public final ScrollView dataUsageBackground;

  @NonNull
  public final TextView dataUsageBottomDescription;

  @NonNull
  public final TextView dataUsageDescription;

  @NonNull
  public final TextView dataUsageSubDescription;

  @NonNull
  public final TextView emailDescription;

  @NonNull
  public final IconicsImageView iconConsent;

  @NonNull
  public final CardView iconConsentCard;

  @NonNull
  public final IconicsImageView iconEmail;

  @NonNull
  public final CardView iconEmailCard;

  @NonNull
  public final IconicsImageView iconName;

  @NonNull
  public final CardView iconNameCard;

  @NonNull
  public final IconicsImageView iconPhone;

  @NonNull
  public final CardView iconPhoneCard;

  @NonNull
  public final TextView nameDescription;

  @NonNull
  public final TextView phoneDescription;

  private DataUsageScreenBinding(@NonNull ScrollView rootView, @NonNull CardView closeButton, @NonNull TextView closeButtonText, @NonNull TextView consentDescription, @NonNull ScrollView dataUsageBackground, @NonNull TextView dataUsageBottomDescription, @NonNull TextView dataUsageDescription, @NonNull TextView dataUsageSubDescription, @NonNull TextView emailDescription, @NonNull IconicsImageView iconConsent, @NonNull CardView iconConsentCard, @NonNull IconicsImageView iconEmail, @NonNull CardView iconEmailCard, @NonNull IconicsImageView iconName, @NonNull CardView iconNameCard, @NonNull IconicsImageView iconPhone, @NonNull CardView iconPhoneCard, @NonNull TextView nameDescription, @NonNull TextView phoneDescription) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.closeButtonText = closeButtonText;
    this.consentDescription = consentDescription;
    this.dataUsageBackground = dataUsageBackground;
    this.dataUsageBottomDescription = dataUsageBottomDescription;
    this.dataUsageDescription = dataUsageDescription;
    this.dataUsageSubDescription = dataUsageSubDescription;
    this.emailDescription = emailDescription;
    this.iconConsent = iconConsent;
    this.iconConsentCard = iconConsentCard;
    this.iconEmail = iconEmail;
    this.iconEmailCard = iconEmailCard;
    this.iconName = iconName;
    this.iconNameCard = iconNameCard;
    this.iconPhone = iconPhone;
    this.iconPhoneCard = iconPhoneCard;
    this.nameDescription = nameDescription;
    this.phoneDescription = phoneDescription;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DataUsageScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataUsageScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.data_usage_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataUsageScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.closeButton;
      CardView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.closeButtonText;
      TextView closeButtonText = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonText == null) {
        break missingId;
      }

      id = R.id.consentDescription;
      TextView consentDescription = ViewBindings.findChildViewById(rootView, id);
      if (consentDescription == null) {
        break missingId;
      }

      ScrollView dataUsageBackground = (ScrollView) rootView;

      id = R.id.dataUsageBottomDescription;
      TextView dataUsageBottomDescription = ViewBindings.findChildViewById(rootView, id);
      if (dataUsageBottomDescription == null) {
        break missingId;
      }

      id = R.id.dataUsageDescription;
      TextView dataUsageDescription = ViewBindings.findChildViewById(rootView, id);
      if (dataUsageDescription == null) {
        break missingId;
      }

      id = R.id.dataUsageSubDescription;
      TextView dataUsageSubDescription = ViewBindings.findChildViewById(rootView, id);
      if (dataUsageSubDescription == null) {
        break missingId;
      }

      id = R.id.emailDescription;
      TextView emailDescription = ViewBindings.findChildViewById(rootView, id);
      if (emailDescription == null) {
        break missingId;
      }

      id = R.id.iconConsent;
      IconicsImageView iconConsent = ViewBindings.findChildViewById(rootView, id);
      if (iconConsent == null) {
        break missingId;
      }

      id = R.id.iconConsentCard;
      CardView iconConsentCard = ViewBindings.findChildViewById(rootView, id);
      if (iconConsentCard == null) {
        break missingId;
      }

      id = R.id.iconEmail;
      IconicsImageView iconEmail = ViewBindings.findChildViewById(rootView, id);
      if (iconEmail == null) {
        break missingId;
      }

      id = R.id.iconEmailCard;
      CardView iconEmailCard = ViewBindings.findChildViewById(rootView, id);
      if (iconEmailCard == null) {
        break missingId;
      }

      id = R.id.iconName;
      IconicsImageView iconName = ViewBindings.findChildViewById(rootView, id);
      if (iconName == null) {
        break missingId;
      }

      id = R.id.iconNameCard;
      CardView iconNameCard = ViewBindings.findChildViewById(rootView, id);
      if (iconNameCard == null) {
        break missingId;
      }

      id = R.id.iconPhone;
      IconicsImageView iconPhone = ViewBindings.findChildViewById(rootView, id);
      if (iconPhone == null) {
        break missingId;
      }

      id = R.id.iconPhoneCard;
      CardView iconPhoneCard = ViewBindings.findChildViewById(rootView, id);
      if (iconPhoneCard == null) {
        break missingId;
      }

      id = R.id.nameDescription;
      TextView nameDescription = ViewBindings.findChildViewById(rootView, id);
      if (nameDescription == null) {
        break missingId;
      }

      id = R.id.phoneDescription;
      TextView phoneDescription = ViewBindings.findChildViewById(rootView, id);
      if (phoneDescription == null) {
        break missingId;
      }

      return new DataUsageScreenBinding((ScrollView) rootView, closeButton, closeButtonText, consentDescription, dataUsageBackground, dataUsageBottomDescription, dataUsageDescription, dataUsageSubDescription, emailDescription, iconConsent, iconConsentCard, iconEmail, iconEmailCard, iconName, iconNameCard, iconPhone, iconPhoneCard, nameDescription, phoneDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
