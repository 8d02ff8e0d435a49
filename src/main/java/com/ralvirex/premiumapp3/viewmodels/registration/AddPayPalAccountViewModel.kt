/*
 * Runs the PayPal linking screen by reacting to event-bus results from PayPalController and moving
 * the flow on from each one. onStart cycles loading messages on a timer and starts linking only
 * once per view model. Linking starts with the authorization token if it is missing, then
 * registration, then the approval custom tab and polling of the status link. Each outcome ends in
 * added() or failed(). useCase decides both where the screen leads afterwards and which analytics
 * flow it reports under.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_ADDING_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_ACCOUNT_APPROVAL_REQUIRED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_ACCOUNT_FAILED
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.AnalyticsController.FLOW
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.wallets.PayPalController
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import com.ralvirex.premiumapp3.viewmodels.post
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe

/**
 * Linking a PayPal account: a PayPal token, then the customer approves on PayPal's page in a
 * custom tab while PayPalController polls for the outcome; a linked account may become the
 * default. Sign-up (RegisterPayPal) and the wallet (AddPayPalSideMenu) start it.
 */
class AddPayPalAccountViewModel : BaseViewModel(), AnalyticsScreenReporter {

    /**
     * A lambda, so it reads useCase when it is called rather than when the view model is built.
     */
    override val flowName: () -> FLOW = { if (useCase == UseCase.RegisterPayPal) FLOW.SIGN_ME_UP else FLOW.SIDE_MENU }
    override val screenName: () -> String = { "AddPayPalAccount" }
    override val className: String = "AddPayPalAccountFragment"

    val messageLiveData = MutableLiveData<CharSequence>()
    val subMessageLiveData = MutableLiveData<String>()

    /**
     * Survives onStop/onStart, so coming back from the custom tab does not request a second token
     * or registration.
     */
    private var linkingStarted = false
    private var messageTimer: TimerTask? = null

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
        subMessageLiveData.post(PayPalController.loadingSubMessage)
        val messages = PayPalController.loadingMessages
        var shown = 0
        // The counter restarts at zero on every start; with three messages the ticks 0, 1, 2, 3
        // show indices 0, 1, 2, 0. loadingMessages must not be empty, because the index is taken
        // modulo its size.
        messageTimer = Timer.schedule(0, MESSAGE_PERIOD) { messageLiveData.post(messages[shown++ % messages.size]) }
        if (!linkingStarted) {
            linkingStarted = true
            // The token request carries the use case, so only this screen goes on from it.
            if (PayPalController.hasAuthorizationToken()) PayPalController.registerPayPalAccount()
            else PayPalController.sendGetAuthorizationToken(useCase)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        // Cancelling here pairs with the schedule in onStart, so only one message timer runs at a
        // time.
        messageTimer?.cancel()
        super.onStop(owner)
    }

    @Subscribe
    fun handle(event: EVENT_GET_PAYPAL_TOKEN_SUCCESS) {
        // Token results for other use cases are ignored, so a request made by another screen does
        // not start registration here.
        if (event.data == useCase) PayPalController.registerPayPalAccount()
    }

    @Subscribe
    fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_GET_PAYPAL_TOKEN_ERROR) = failed()

    @Subscribe
    fun handle(event: EVENT_SAVE_PAYPAL_ACCOUNT_APPROVAL_REQUIRED) {
        // The customer approves in the custom tab while the status link is polled for the outcome.
        PresentationController.showCustomTab(event.approveLink.url)
        PayPalController.checkPayPalAccount(event.statusLink)
    }

    @Subscribe
    fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_SAVE_PAYPAL_ACCOUNT_FAILED) = failed()

    @Subscribe
    fun handle(event: EVENT_SHOW_DEFAULT_PAYMENT_DIALOG) {
        // The dialog reports under this screen's flow, so its analytics match sign-up or the side
        // menu.
        PresentationController.showDefaultPaymentDialog(event.paymentMethodId, event.paymentMethodType, flowName())
    }

    @Subscribe
    fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR) {
        // The account is already linked at this point, so after the error dialog the flow still
        // continues as a successful add.
        EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.add_paypal_failed_title, R.string.add_card_default_error)
        added()
    }

    @Subscribe
    fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_ADDING_PAYMENT_COMPLETE) = added()

    private fun added() {
        logAction("Added")
        // Sign-up goes on to the profile image step; the wallet returns to where it came from.
        if (useCase == UseCase.RegisterPayPal) PresentationController.showSetProfileImage()
        else PresentationController.popBackStack()
    }

    private fun failed() {
        logAction("Failed")
        EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.add_paypal_failed_title, R.string.add_paypal_failed_message)
        leave()
    }

    /**
     * Registration returns to its card step; every other flow goes back.
     */
    private fun leave() {
        if (useCase == UseCase.RegisterPayPal) PresentationController.showPayPalRegisterCard()
        else PresentationController.popBackStack()
    }

    /**
     * A back press while the screen is not visible does nothing; otherwise it takes the same way
     * out as a failure.
     */
    fun onBackClicked(visible: Boolean) {
        if (!visible) return
        logAction(AnalyticsController.ACTION.BACK)
        leave()
    }

    private companion object {
        const val MESSAGE_PERIOD = 3000L
    }
}
