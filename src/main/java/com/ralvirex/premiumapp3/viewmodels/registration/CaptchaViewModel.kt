/*
 * Connects the captcha screen to the injected ICaptchaActionController, which owns the flow. This
 * view model only sets up the action bar, logs clicks and passes the solved token or the back
 * press on to the controller.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.registration.interfaces.ICaptchaActionController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel

/**
 * The captcha step before an e-mail or phone sign-in: the solved captcha's token goes to the flow.
 */
class CaptchaViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {

    /**
     * Resolved from the view model's scope, so the flow that opened the captcha receives its
     * result.
     */
    private val controller: ICaptchaActionController by inject()

    /**
     * The controller decides the analytics flow, because the same screen serves several sign-in
     * flows.
     */
    override val flowName: () -> AnalyticsController.FLOW? = { controller.flowName() }
    override val screenName: () -> String = { "Captcha" }
    override val className: String = "CaptchaFragment"

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
    }

    /**
     * Only logs the click; the token reaches the controller through onCaptchaSolved.
     */
    fun onVerifyClicked() = logAction("Verify")

    fun onCaptchaSolved(token: String) = controller.captchaSuccess(token)

    /**
     * A failed captcha shows a dialog and keeps the screen open, so the user can try again.
     */
    fun onCaptchaFailed() {
        EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.captcha_invalid, R.string.error_check_and_try_again)
    }

    fun onBackClicked(visible: Boolean) {
        if (!visible) return
        logAction(AnalyticsController.ACTION.BACK)
        // The controller decides where back leads, since that depends on the flow that opened the
        // captcha.
        controller.onCaptchaBackClicked()
    }
}
