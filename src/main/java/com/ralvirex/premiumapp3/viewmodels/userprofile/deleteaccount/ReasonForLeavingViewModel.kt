/*
 * Backs the screen where a user who is deleting their account picks a reason for leaving. It
 * exposes the reason texts from a string-array resource. When the screen starts, it sets a
 * back-arrow action bar and hides the map. It logs each back or reason click as an analytics
 * action under the DeleteReason screen name, then passes the click to an injected
 * IReasonActionController.
 */
package com.ralvirex.premiumapp3.viewmodels.userprofile.deleteaccount

import androidx.lifecycle.LifecycleOwner
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IReasonActionController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel

class ReasonForLeavingViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {
    private val controller: IReasonActionController by inject()

    /**
     * The reasons offered, in the order shown; the chosen one is sent with the deletion.
     */
    val reasons: List<String> = ApplicationInstance.context.resources.getStringArray(R.array.reasons_for_leaving).toList()

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
    }

    fun onBackClicked(visible: Boolean) {
        // Back presses while the screen isn't visible are dropped, so nothing is logged and the
        // controller is not told.
        if (!visible) return
        logAction(AnalyticsController.ACTION.BACK)
        controller.onReasonBackClicked()
    }

    fun onReasonClicked(reason: String) {
        logAction("Reason")
        controller.onReasonClicked(reason)
    }

    override val screenName = { "DeleteReason" }
    override val flowName = { AnalyticsController.FLOW.UPDATE_PROFILE }
    override val className: String = "ReasonForLeavingFragment"
}
