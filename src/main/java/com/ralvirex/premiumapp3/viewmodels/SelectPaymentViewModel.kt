/*
 * Drives the wallet screen from three Bundle flags and WalletController. On start it shows the
 * cached payment methods at once and asks WalletController for fresh ones; the
 * EVENT_PAYMENT_METHODS_UPDATED handler posts them again and hides any progress. Choosing a new
 * default shows progress until that event or the set-default error event arrives. Adding a card or
 * PayPal opens that flow's side-menu use case through PresentationController.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import org.greenrobot.eventbus.Subscribe

/**
 * The wallet: the passenger's payment methods, choosing the default and adding a card or PayPal.
 */
class SelectPaymentViewModel : BaseViewModel(), AnalyticsScreenReporter {

    /**
     * Fixed names under which the analytics calls below report this screen.
     */
    override val flowName: () -> AnalyticsController.FLOW? = { AnalyticsController.FLOW.SIDE_MENU }
    override val screenName: () -> String = { "SelectPayment" }
    override val className: String = "SelectPaymentFragment"

    val paymentMethodsLiveData = MutableLiveData<List<PaymentMethod>>()
    val addCardVisibleLiveData = MutableLiveData<Boolean>()
    val addPayPalVisibleLiveData = MutableLiveData<Boolean>()

    /**
     * All three start false, and a missing Bundle key leaves them false.
     */
    private var allowAdd = false
    private var allowUpdateDefault = false
    private var useCustomTabs = false

    override fun setParameters(parameters: Bundle) {
        super.setParameters(parameters)
        allowAdd = parameters.getBoolean(ALLOW_ADD)
        allowUpdateDefault = parameters.getBoolean(ALLOW_UPDATE_DEFAULT)
        useCustomTabs = parameters.getBoolean(USE_CUSTOM_TABS)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
        // The card button needs a configured card provider as well as permission to add.
        addCardVisibleLiveData.post(allowAdd && !SettingsController.creditCardProvider.isNone)
        // PayPal's approval page opens in a custom tab.
        addPayPalVisibleLiveData.post(allowAdd && useCustomTabs)
        // The cached list is posted first, so the screen is not empty while the fresh request
        // runs.
        paymentMethodsLiveData.post(WalletController.paymentMethods)
        WalletController.getPaymentMethods()
    }

    @Subscribe
    fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_PAYMENT_METHODS_UPDATED) {
        // Progress is dismissed here because onPaymentMethodClicked showed it before asking to
        // change the default.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        paymentMethodsLiveData.post(WalletController.paymentMethods)
    }

    @Subscribe
    fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR) {
        // The error ends the wait begun in onPaymentMethodClicked; the list is left as it was.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.select_payment_title, R.string.add_card_default_error)
    }

    fun onPaymentMethodClicked(method: PaymentMethod) {
        // Tapping the current default, or any method on a screen opened without
        // ALLOW_UPDATE_DEFAULT, does nothing and logs nothing.
        if (!allowUpdateDefault || method.isDefault) return
        logAction("Default")
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
        WalletController.setDefaultPaymentMethod(method.id, method.paymentType)
    }

    fun onAddCardClicked() {
        logAction(AnalyticsController.ACTION.ADD)
        PresentationController.showAddCard(UseCase.AddCardSideMenu)
    }

    fun onAddPayPalClicked() {
        logAction("PayPal")
        PresentationController.showAddPayPal(UseCase.AddPayPalSideMenu)
    }

    fun onBackClicked(visible: Boolean) {
        // Ignored while the back control is hidden.
        if (!visible) return
        logAction(AnalyticsController.ACTION.BACK)
        PresentationController.popBackStack()
    }

    companion object {
        /**
         * Bundle keys read in setParameters.
         */
        const val ALLOW_ADD = "ALLOW_ADD"
        const val ALLOW_UPDATE_DEFAULT = "ALLOW_UPDATE_DEFAULT"
        const val USE_CUSTOM_TABS = "USE_CUSTOM_TABS"
    }
}
