/*
 * Backs the first delete-account screen, where the user chooses to go back, cancel, continue with
 * deletion or open the privacy policy. onStart sets a back-style action bar and hides the map.
 * Each tap is logged to analytics where shown and then handed to the injected action controller.
 */
package com.ralvirex.premiumapp3.viewmodels.userprofile.deleteaccount

import androidx.lifecycle.LifecycleOwner
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IDeleteAccountActionController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.viewmodels.post

class DeleteAccountViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {
    private val controller: IDeleteAccountActionController by inject()

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
    }

    fun onBackClicked(visible: Boolean) {
        // Does nothing, and logs nothing, when the screen is not visible.
        if (!visible) return
        logAction(AnalyticsController.ACTION.BACK)
        hideKeyboardLiveData.post()
        controller.onDeleteAccountBackClicked()
    }

    fun onCancelClicked() {
        logAction(AnalyticsController.ACTION.CANCEL)
        hideKeyboardLiveData.post()
        controller.onDeleteCancelClicked()
    }

    fun onDeleteAccountClicked() {
        // The delete tap is logged while the analytics user ID is still set, because the next step
        // clears it.
        logAction("Delete")

        // Set the Analytics user ID to null.
        AnalyticsController.logUserId(null)

        // The controller takes over only after the analytics user ID has been cleared.
        controller.onDeleteAccountClicked()
    }

    fun onPrivacyPolicyClicked() {
        // Opens the privacy policy URL from settings in a custom tab without logging an analytics
        // action.
        PresentationController.showCustomTab(SettingsController.privacyURL!!)
    }

    /**
     * Analytics names for this screen, in the same profile-update flow as the confirmation screen.
     */
    override val screenName = { "DeleteAccount" }
    override val flowName = { AnalyticsController.FLOW.UPDATE_PROFILE }
    override val className: String = "DeleteAccountFragment"
}
