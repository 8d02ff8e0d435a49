/*
 * Drives the data-usage screen in the login flow. On each start it hides the action bar title and
 * map, shows the consent section only when a credit card provider is set, and builds the bottom
 * legal text. That text is one formatted string in which the policy profile, privacy link and
 * terms link parts are found by text search and styled in place. The privacy and terms parts are
 * bold and open their settings URLs in a custom tab when tapped. The finished text goes to the
 * view through LiveData, and back and close both pop the back stack.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance.Companion.context
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE.NavigationMode
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AnalyticsController.ACTION.BACK
import com.ralvirex.premiumapp3.services.AnalyticsController.FLOW
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.controls.HyperlinkSpan
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel

class DataUsageViewModel : BaseViewModel(), AnalyticsScreenReporter {

    /**
     * Receives the styled legal text built in setBottomDescriptionText. It is posted once per
     * start, so it stays empty until the first onStart.
     */
    var bottomDescriptionTextLiveData = MutableLiveData<SpannableString>()
    /**
     * True when the credit card provider is not none, so the view shows the consent part only for
     * users who have a provider.
     */
    var consentVisibilityLiveData = MutableLiveData<Boolean>()

    override val flowName: () -> FLOW = { FLOW.LOGIN }
    override val screenName = dataUsageScreenName
    override var className: String = "DataUsageFragment"

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        
        EVENT_SET_ACTION_BAR_TITLE(false, NavigationMode.NONE)
        EVENT_SHOW_MAP(false)
        // postValue rather than setValue, so the update is delivered on the main thread.
        consentVisibilityLiveData.postValue(!SettingsController.creditCardProvider.isNone)

        setBottomDescriptionText()
    }
    /**
     * The three inserted strings are substituted into the format string first. Each one is then
     * found in the result by indexOf, so every inserted text must appear in the formatted output.
     * Only its first occurrence is styled.
     */
    private fun setBottomDescriptionText() {
        val privacyLinkText = context.getString(R.string.data_usage_privacy_link)
        val termsLinkText = context.getString(R.string.data_usage_terms_link)
        val policyProfileText = context.getString(R.string.data_usage_policy_profile)
        val termsAndPrivacyFormat =
            context.getString(R.string.data_usage_privacy_and_terms, policyProfileText, privacyLinkText, termsLinkText)
        val termsAndPrivacyFull = SpannableString(termsAndPrivacyFormat)

        // The range end is start plus length, used as an exclusive end. For example, with the link
        // at index 10 and length 7, the span covers characters 10 to 16.
        val privacyLinkRange = with(termsAndPrivacyFormat.indexOf(privacyLinkText)) {
            IntRange(this, this + privacyLinkText.length)
        }

        // The click span and the bold span share the same bounds. INCLUSIVE_EXCLUSIVE lets text
        // inserted at the start of a span take on its style, but not text inserted at the end.
        termsAndPrivacyFull.setSpan(
            HyperlinkSpan(action = {
                PresentationController.showCustomTab(SettingsController.privacyURL!!)
            }),
            privacyLinkRange.first, privacyLinkRange.last, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        termsAndPrivacyFull.setSpan(
            StyleSpan(Typeface.BOLD),
            privacyLinkRange.first, privacyLinkRange.last, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        val termsLinkRange = with(termsAndPrivacyFormat.indexOf(termsLinkText)) {
            IntRange(this, this + termsLinkText.length)
        }

        termsAndPrivacyFull.setSpan(
            HyperlinkSpan(action = {
                PresentationController.showCustomTab(SettingsController.termsURL!!)
            }),
            termsLinkRange.first, termsLinkRange.last, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        termsAndPrivacyFull.setSpan(
            StyleSpan(Typeface.BOLD),
            termsLinkRange.first, termsLinkRange.last, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // The policy profile text is bold only and gets no click action.
        val policyProfileRange = with(termsAndPrivacyFormat.indexOf(policyProfileText)) {
            IntRange(this, this + policyProfileText.length)
        }

        termsAndPrivacyFull.setSpan(
            StyleSpan(Typeface.BOLD),
            policyProfileRange.first, policyProfileRange.last, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        bottomDescriptionTextLiveData.postValue(termsAndPrivacyFull)
    }

    /**
     * Ignored while the screen is not visible, so a hidden instance does not log or pop the stack.
     */
    fun onBackClicked(isVisible: Boolean) {
        if(!isVisible) return
        logAction(BACK)
        PresentationController.popBackStack()
    }

    /**
     * Logs a plain "Close" action, where back uses the BACK constant. Both then pop the back stack
     * the same way.
     */
    fun onCloseClicked() {
        logAction("Close")
        PresentationController.popBackStack()
    }
}
