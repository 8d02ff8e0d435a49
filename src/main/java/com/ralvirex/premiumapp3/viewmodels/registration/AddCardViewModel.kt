/*
 * Handles the add-card screen for every add-card use case, with the flow's ICardActionController
 * resolved from the add-card scope using this screen's use case. Saving checks the entered card,
 * shows progress, and sends the card either to PayPal, once an authorization token is at hand, or
 * to WalletController. A 3-D Secure step arrives through onBankStep and is kept in bankStep until
 * the bank page reports done or back dismisses it. The providers' answers come in through the on…
 * methods, which show dialogs or toasts through bus events.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.CreditCardProvider
import com.ralvirex.premiumapp3.services.registration.interfaces.Card3DS
import com.ralvirex.premiumapp3.services.registration.interfaces.ICardActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.PayPal3DS
import com.ralvirex.premiumapp3.services.wallets.PayPalController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import com.ralvirex.premiumapp3.viewmodels.post
import org.koin.core.parameter.parametersOf

/**
 * Card entry for every add-card use case. The card goes to the card provider, or to PayPal's vault
 * when PayPal is the provider; a bank's 3-D Secure page shows in the screen; the flow's controller
 * takes the answers on.
 */
class AddCardViewModel : BaseViewModel(), AnalyticsScreenReporter {

    /** The add-card flow's controller: its scope opens with this screen's use case. */
    val controller: ICardActionController by lazy {
        // Lazy because useCase is only set in setParameters; the controller must not be read
        // before then.
        Bootstrap.get<ICardActionController>(Bootstrap.ADD_CARD_SCOPE) { parametersOf(useCase) }
    }

    /**
     * The flow is read from the controller at each log, so logging also resolves the controller.
     */
    override val flowName: () -> AnalyticsController.FLOW? = { controller.flowName() }
    override val screenName: () -> String = { "AddCard" }
    override val className: String = "AddCardFragment"

    val titleLiveData = MutableLiveData<Int>()
    val skipVisibleLiveData = MutableLiveData<Boolean>()
    val countryLiveData = MutableLiveData<String>()

    /** A bank page to show (its url and the body to post, null for a plain load); null hides it. */
    val bankPageLiveData = SingleObserverConsumableLiveData<Pair<String, String?>?>()

    /** The 3-D Secure step under way: Card3DS or PayPal3DS. */
    private var bankStep: Any? = null

    /** Vaults the card with PayPal once a PayPal token is at hand. */
    private var payPalSave: (() -> Unit)? = null

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // While registering there is no back arrow; the card step is left through skip instead.
        EVENT_SET_ACTION_BAR_TITLE(false, if (controller.isRegistering) EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE
            else EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
        titleLiveData.post(if (controller.isCardExpired) R.string.add_card_expired_title else R.string.add_card_title)
        // Skip only shows while registering.
        skipVisibleLiveData.post(controller.isRegistering)
        onCountryCodesReady()
    }

    fun onCountryCodesReady() {
        // A country chosen earlier is kept; only a missing one falls back to the default.
        if (controller.userCountryID == null) controller.userCountryID = controller.defaultCountryID
        // An unknown country entry leaves the name in the label empty.
        countryLiveData.post(ApplicationInstance.context.getString(R.string.add_card_country, controller.userCountryEntry?.name.orEmpty()))
    }

    fun onCountryClicked() {
        logAction("Country")
        controller.onCountryClicked(useCase)
    }

    /**
     * withCard is false where the provider takes the card on its own page (MyPOS); then only the
     * billing address is sent.
     */
    fun onSaveClicked(withCard: Boolean, name: String, number: String, expiry: String, cv2: String, address: String, city: String, postcode: String) {
        // The keyboard is hidden even when the input turns out to be invalid.
        post(hideKeyboardLiveData)
        // PayPal and the providers need an MMYY expiry to read the card at all.
        if (withCard && (number.isBlank() || !expiry.matches(Regex("\\d{4}")) || cv2.isBlank())) {
            // For example, expiry "0527" passes and "05/27" fails; the name and the address are
            // not checked here.
            EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.add_card_error_title, R.string.add_card_invalid)
            return
        }
        logAction(AnalyticsController.ACTION.ADD)
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
        // May be null; PayPal gets an empty string in its place, while WalletController gets the
        // null.
        val country = controller.userCountryEntry?.isoCode
        if (withCard && SettingsController.creditCardProvider == CreditCardProvider.PayPal) {
            // Stored rather than run, because PayPal needs its authorization token first.
            payPalSave = { PayPalController.register(name, number, cv2, expiry, address, "", "", city, postcode, country.orEmpty()) }
            // With a token already held, the save runs at once; otherwise onPayPalToken runs it
            // when the token arrives.
            if (PayPalController.hasAuthorizationToken()) onPayPalToken() else PayPalController.sendGetAuthorizationToken()
        } else {
            // Card fields become null when withCard is false, so only the billing address and the
            // country go to WalletController.
            fun card(value: String) = value.takeIf { withCard }
            WalletController.saveCreditCard(card(name), card(number), card(expiry), card(cv2), address, city, postcode, country, controller.isCardExpired)
        }
    }

    fun onPayPalToken() {
        // Cleared after running so that a later token does not send the card again; with nothing
        // pending, this does nothing.
        payPalSave?.invoke()
        payPalSave = null
    }

    fun onPayPalTokenError() {
        // The pending save is dropped, so the passenger must press save again.
        payPalSave = null
        EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.add_card_error_title, R.string.paypal_token_error)
    }

    fun onBankStep(step: Any) {
        // Kept so that onBankPageDone and back know which step is under way; a step of any other
        // type is stored but shows no page.
        bankStep = step
        when (step) {
            is Card3DS -> bankPageLiveData.post(step.url to step.body)
            is PayPal3DS -> bankPageLiveData.post(step.loadUrl to null)
        }
    }

    /** The bank's page sent the customer back: the provider now gives its answer. */
    fun onBankPageDone() {
        // Card3DS is confirmed by its card id, and PayPal3DS is checked through its status and
        // confirm links. Any other step, or none, does nothing, and the step is cleared either
        // way.
        when (val step = bankStep) {
            is Card3DS -> WalletController.confirmCreditCard(step.cardId, controller.isCardExpired)
            is PayPal3DS -> PayPalController.checkCreditCard(step.statusLink, step.confirmLink, step.expiryDate)
        }
        bankStep = null
    }

    /**
     * A null message falls back to the generic error text.
     */
    fun onSaveError(message: String?) = EVENT_UI_SHOW_MESSAGE_DIALOG(
        ApplicationInstance.context.getString(R.string.add_card_error_title),
        message ?: ApplicationInstance.context.getString(R.string.add_card_error_message),
    )

    fun onCardAdded() = EVENT_UI_SHOW_TOAST(R.string.add_card_added, R.string.add_card_added_body)

    fun onShowDefaultPayment(paymentMethod: Pair<Long, PaymentMethod.PaymentType>) {
        // Without a flow from the controller, BOOKING_CONFIGURATION is reported.
        controller.onShowDefaultPayment(paymentMethod.first, paymentMethod.second,
            controller.flowName() ?: AnalyticsController.FLOW.BOOKING_CONFIGURATION)
    }

    fun onSetDefaultPaymentError() = EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.add_card_error_title, R.string.add_card_default_error)

    fun onSkipClicked() {
        logAction(AnalyticsController.ACTION.SKIP)
        // The same path as back during registration.
        controller.onCardSkipped()
    }

    /** Back leaves the bank's page first; in registration, leaving skips the card step. */
    fun onBackClicked(visible: Boolean) {
        if (!visible) return
        logAction(AnalyticsController.ACTION.BACK)
        // A pending bank page is closed first: the step is dropped, the page is hidden by posting
        // null and the progress is dismissed, but the card is not confirmed.
        if (bankStep != null) {
            bankStep = null
            bankPageLiveData.post(null)
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        } else if (controller.isRegistering) {
            controller.onCardSkipped()
        } else {
            controller.onAddCardBackClicked()
        }
    }
}
