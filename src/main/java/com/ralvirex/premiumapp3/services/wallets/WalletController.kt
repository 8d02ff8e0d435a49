/*
 * Keeps one shared list of payment methods in memory and runs card adding as a chain of callbacks
 * and bus events. saveCreditCard or confirmCreditCard hands the provider's answer to
 * handleSaveCard. That either asks for 3-D Secure, reports an error, or stores the card and lists
 * the methods again. setDefaultPaymentMethod then replaces the list and raises the completion
 * event. Adding requests stay in pendingCalls until clear() or logout cancels them.
 */
package com.ralvirex.premiumapp3.services.wallets

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_ADDING_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_3DS
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ADDED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SAVE_JUDOPAY_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UPDATE_PASSENGER_CREDIT_CARD_SUCCESS
import com.ralvirex.premiumapp3.feed.GetPaymentMethods
import com.ralvirex.premiumapp3.feed.SaveCreditCard
import com.ralvirex.premiumapp3.feed.SetDefaultPaymentMethod
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.feeddata.PaymentMethod.PaymentType
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.CreditCardProvider
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe

/**
 * The passenger's payment methods, and adding one: the card provider's answer comes back as the
 * card events, then the new method may become the default, and EVENT_ADDING_PAYMENT_COMPLETE ends
 * the adding.
 */
object WalletController {

    /** The payment methods as the server last listed them; empty until then. */
    var paymentMethods: List<PaymentMethod> = emptyList()
        /**
         * Only this object replaces the list, and only with a whole list from a successful
         * response, or with an empty one on logout.
         */
        private set

    /**
     * Worked out from the list on each read: the first method marked default, or null when none is
     * marked or the list is empty.
     */
    val defaultPaymentMethod: PaymentMethod?
        get() = paymentMethods.firstOrNull { it.isDefault }

    /** Requests of an adding that is under way; clear() drops them. */
    private val pendingCalls = mutableListOf<Tasks.Deferred>()

    init {
        Bus.registerSubscriber(this)
    }

    /**
     * Lists the payment methods again; isUpdateCards tells listeners that cards changed.
     */
    fun getPaymentMethods(isUpdateCards: Boolean = false, onListed: (() -> Unit)? = null) {
        // On failure the old list stays, yet the update event and onListed still run. This request
        // is not added to pendingCalls, so clear() leaves it running.
        GetPaymentMethods.perform { response ->
            if (response.isSuccess) paymentMethods = response.paymentMethods
            EVENT_PAYMENT_METHODS_UPDATED(isUpdateCards)
            onListed?.invoke()
        }
    }

    /**
     * A null id matches nothing and gives null.
     */
    fun getPaymentMethod(id: Long?): PaymentMethod? = paymentMethods.firstOrNull { it.id == id }

    /**
     * False when there is no default method.
     */
    fun isAlreadyDefaultPaymentMethod(type: PaymentType): Boolean = defaultPaymentMethod?.paymentType == type

    /**
     * Makes the method the default and completes the adding; a failure still completes it, through
     * EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR.
     */
    fun setDefaultPaymentMethod(id: Long, type: PaymentType) {
        // Kept in pendingCalls so clear() can cancel it before it answers.
        pendingCalls += SetDefaultPaymentMethod.perform(id) { response ->
            if (response.isSuccess) {
                paymentMethods = response.paymentMethods
                EVENT_PAYMENT_METHODS_UPDATED(false)
                paymentSetupComplete(id, type)
            } else {
                // The list is left as it was, and paymentSetupComplete is not called on this path.
                EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR(id)
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun paymentSetupComplete(id: Long, type: PaymentType) {
        EVENT_ADDING_PAYMENT_COMPLETE(id)
    }

    /**
     * A new method was stored: list the methods with it, then ask whether it becomes the default.
     */
    fun newCardSaved(paymentMethodId: Long, type: PaymentType) {
        // The dialog event waits for the listing's answer, and it is raised even if the listing
        // failed. Example: id 42 gives EVENT_SHOW_DEFAULT_PAYMENT_DIALOG(42, type) once
        // GetPaymentMethods answers.
        getPaymentMethods { EVENT_SHOW_DEFAULT_PAYMENT_DIALOG(paymentMethodId, type) }
    }

    fun newCardSaved(content: PaymentMethod) = newCardSaved(content.id, content.paymentType)

    /**
     * Sends a card to the card provider. cardNumber, expiry (MMYY) and cv2 are null for MyPOS, whose
     * own page takes them. replaceExpired when the card replaces the passenger's expired one.
     */
    fun saveCreditCard(
        name: String?, cardNumber: String?, expiry: String?, cv2: String?,
        address: String?, city: String?, postcode: String?, countryCode: String?, replaceExpired: Boolean,
    ) {
        // The provider's name is read at call time, so a settings change applies from the next
        // card on.
        pendingCalls += SaveCreditCard.perform(
            SettingsController.creditCardProvider.name, name, cardNumber, expiry, cv2,
            address, city, postcode, countryCode, replaceExpired, ::handleSaveCard
        )
    }

    /**
     * The customer finished the bank's 3-D Secure page: ask the provider for its answer.
     */
    fun confirmCreditCard(cardId: Long, replaceExpired: Boolean) {
        // Confirmation answers go through handleSaveCard too, so a 3-D Secure card ends in the
        // same added, replaced or error paths.
        pendingCalls += SaveCreditCard.confirm(cardId, replaceExpired, ::handleSaveCard)
    }

    private fun handleSaveCard(response: SaveCreditCard) {
        val id = response.paymentMethodId
        // One path per answer. A success without an id, or with any other outcome, falls to the
        // error branch.
        when {
            // A card replacing an expired one only refreshes the list with isUpdateCards set and
            // never offers the default dialog. Example: ADDED, id 42, replaceExpired false raises
            // EVENT_SAVE_CREDIT_CARD_ADDED, then the refresh, then the default dialog for 42 as
            // CREDIT_CARD.
            response.isSuccess && response.outcome == SaveCreditCard.ADDED && id != null ->
                if (response.replaceExpired) {
                    EVENT_UPDATE_PASSENGER_CREDIT_CARD_SUCCESS()
                    getPaymentMethods(isUpdateCards = true)
                } else {
                    EVENT_SAVE_CREDIT_CARD_ADDED()
                    newCardSaved(id, PaymentType.CREDIT_CARD)
                }
            // A missing url or body goes out as an empty string rather than null.
            response.isSuccess && response.outcome == SaveCreditCard.THREE_D_SECURE && id != null ->
                EVENT_SAVE_CREDIT_CARD_3DS(id, response.url.orEmpty(), response.body.orEmpty())
            else -> {
                // The server's message wins; the app's generic add-card text is used only when it
                // is null.
                val message = response.message ?: ApplicationInstance.context.getString(R.string.add_card_error_message)
                // JudoPay has its own error event; every other provider shares
                // EVENT_SAVE_CREDIT_CARD_ERROR.
                if (SettingsController.creditCardProvider == CreditCardProvider.JudoPay) {
                    EVENT_SAVE_JUDOPAY_CREDIT_CARD_ERROR(message)
                } else {
                    EVENT_SAVE_CREDIT_CARD_ERROR(message)
                }
            }
        }
    }

    /**
     * Drops the requests of an adding the passenger left or finished.
     */
    fun clear() {
        // Cancels every kept request and empties the list. Finished requests also stay in the list
        // until this runs.
        pendingCalls.forEach { it.cancel() }
        pendingCalls.clear()
    }

    @Subscribe
    fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_LOG_OUT) {
        clear()
        // Dropping the previous passenger's methods makes defaultPaymentMethod null too.
        paymentMethods = emptyList()
    }
}
