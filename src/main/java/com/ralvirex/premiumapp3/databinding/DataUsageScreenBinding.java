/*
 * Gives typed access to the data_usage_screen tree, a ScrollView root holding two CardView
 * containers, three TextView fields and four IconicsImageView icons. inflate builds the tree from
 * the layout and passes it to bind. bind resolves all nine ids one after another and returns a
 * binding only when each is found. A single missing view ends the process with an exception naming
 * it, so callers never get a binding with a null field.
 */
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

/** Typed handle on the views of the data_usage_screen layout that the code uses. */
public final class DataUsageScreenBinding implements ViewBinding {
  /**
   * The root is a ScrollView, so getRoot returns that type and the cast in bind must match the
   * layout.
   */
  @NonNull private final ScrollView rootView;
  /**
   * Typed as CardView, not Button, so only View and CardView methods are available on it.
   */
  @NonNull public final CardView closeButton;
  @NonNull public final TextView closeButtonText;
  @NonNull public final TextView consentDescription;
  @NonNull public final TextView dataUsageBottomDescription;
  /**
   * The four icon fields use IconicsImageView from the Iconics library rather than a platform
   * ImageView, and the layout must declare that type under each id.
   */
  @NonNull public final IconicsImageView iconConsent;
  @NonNull public final CardView iconConsentCard;
  @NonNull public final IconicsImageView iconEmail;
  @NonNull public final IconicsImageView iconName;
  @NonNull public final IconicsImageView iconPhone;

  private DataUsageScreenBinding(@NonNull ScrollView rootView, @NonNull CardView closeButton,
      @NonNull TextView closeButtonText, @NonNull TextView consentDescription,
      @NonNull TextView dataUsageBottomDescription, @NonNull IconicsImageView iconConsent,
      @NonNull CardView iconConsentCard, @NonNull IconicsImageView iconEmail,
      @NonNull IconicsImageView iconName, @NonNull IconicsImageView iconPhone) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.closeButtonText = closeButtonText;
    this.consentDescription = consentDescription;
    this.dataUsageBottomDescription = dataUsageBottomDescription;
    this.iconConsent = iconConsent;
    this.iconConsentCard = iconConsentCard;
    this.iconEmail = iconEmail;
    this.iconName = iconName;
    this.iconPhone = iconPhone;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DataUsageScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only for layout parameters; the addView below attaches when asked and
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.data_usage_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataUsageScreenBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, closeButton first and iconPhone last, each storing its id first.
    // If iconEmail and iconName were both absent, the break after iconEmail leaves id set to it,
    // and the message names only iconEmail.
    missingId: {
      id = R.id.closeButton;
      CardView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) break missingId;
      id = R.id.closeButtonText;
      TextView closeButtonText = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonText == null) break missingId;
      id = R.id.consentDescription;
      TextView consentDescription = ViewBindings.findChildViewById(rootView, id);
      if (consentDescription == null) break missingId;
      id = R.id.dataUsageBottomDescription;
      TextView dataUsageBottomDescription = ViewBindings.findChildViewById(rootView, id);
      if (dataUsageBottomDescription == null) break missingId;
      id = R.id.iconConsent;
      IconicsImageView iconConsent = ViewBindings.findChildViewById(rootView, id);
      if (iconConsent == null) break missingId;
      id = R.id.iconConsentCard;
      CardView iconConsentCard = ViewBindings.findChildViewById(rootView, id);
      if (iconConsentCard == null) break missingId;
      id = R.id.iconEmail;
      IconicsImageView iconEmail = ViewBindings.findChildViewById(rootView, id);
      if (iconEmail == null) break missingId;
      id = R.id.iconName;
      IconicsImageView iconName = ViewBindings.findChildViewById(rootView, id);
      if (iconName == null) break missingId;
      id = R.id.iconPhone;
      IconicsImageView iconPhone = ViewBindings.findChildViewById(rootView, id);
      if (iconPhone == null) break missingId;

      // The cast to ScrollView succeeds only if the layout root is a ScrollView.
      return new DataUsageScreenBinding((ScrollView) rootView, closeButton, closeButtonText,
          consentDescription, dataUsageBottomDescription, iconConsent, iconConsentCard, iconEmail,
          iconName, iconPhone);
    }
    // Only a break reaches this line, turning the stored integer id into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
