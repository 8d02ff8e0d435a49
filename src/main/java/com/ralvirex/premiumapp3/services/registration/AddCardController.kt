/*
 * Runs the add-card flow for one PresentationController.UseCase, which is fixed at construction
 * and decides each flag and where the flow goes when a card is saved, skipped or the user goes
 * back. EventBus handlers turn the results of card, PayPal and default-payment operations into
 * posts on the live-data fields that the screen observes, and the error handlers turn loading off
 * first. Completion events go through cardSaved or passengerCardAdded, which choose a destination
 * by use case. Every method that leaves the flow closes Bootstrap.ADD_CARD_SCOPE after navigating.
 */
package com.ralvirex.premiumapp3.services.registration

import com.ralvirex.premiumapp3.events.EVENT_ADDING_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_COUNTRY_CODES_READY
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_3DS
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ADDED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SAVE_JUDOPAY_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UPDATE_PASSENGER_CREDIT_CARD_SUCCESS
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BaseController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.data.CountryEntry
import com.ralvirex.premiumapp3.services.registration.interfaces.Card3DS
import com.ralvirex.premiumapp3.services.registration.interfaces.ICardActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.PayPal3DS
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.post

import org.greenrobot.eventbus.Subscribe

/**
 * Each predicate below compares only the fixed useCase, and they test disjoint use cases, so at
 * most one of fromPayAtEnd, fromSideMenu, isRegistering and isTravelProgramFromBooking is true.
 */
class AddCardController(val useCase: PresentationController.UseCase) : BaseController(), ICardActionController {
    override var userCountryID: String? = null

    override val fromPayAtEnd
        get() = useCase == PresentationController.UseCase.AddCardPayAtEnd ||
                useCase == PresentationController.UseCase.ExpiredCardPayAtEnd

    override val fromSideMenu
        get() = useCase == PresentationController.UseCase.AddCardSideMenu ||
                useCase == PresentationController.UseCase.ExpiredCardSideMenu

    override val userCountryEntry: CountryEntry?
        get() = super.userCountryEntry

    /**
     * Always false for this controller, whatever the use case.
     */
    override val isDialingCode
        get() = false

    override val isRegistering
        get() = useCase == PresentationController.UseCase.RegisterCard

    override val isTravelProgramFromBooking
        get() = useCase == PresentationController.UseCase.TravelCard

    /**
     * Computed once at construction rather than on each read, which gives the same result because
     * useCase never changes. It overlaps the other flags: for example, ExpiredCardSideMenu makes
     * both this and fromSideMenu true.
     */
    override val isCardExpired = useCase == PresentationController.UseCase.ExpiredCard ||
            useCase == PresentationController.UseCase.ExpiredCardSideMenu ||
            useCase == PresentationController.UseCase.ExpiredCardPayAtEnd

    /**
     * This is a lambda, not a value, so callers must invoke it, and it re-evaluates the flags on
     * each call. The checks run in order: ExpiredCardPayAtEnd yields PAY_AT_END, while plain
     * ExpiredCard falls through to BOOKING_CONFIGURATION.
     */
    override val flowName = {
        when {
            isRegistering -> AnalyticsController.FLOW.SIGN_ME_UP
            fromSideMenu -> AnalyticsController.FLOW.SIDE_MENU
            fromPayAtEnd -> AnalyticsController.FLOW.PAY_AT_END
            else -> AnalyticsController.FLOW.BOOKING_CONFIGURATION
        }
    }

    override val countryCodesReady = SingleObserverConsumableLiveData<Unit>()
    override val payPalTokenSuccess = SingleObserverConsumableLiveData<Unit>()
    override val payPalTokenError = SingleObserverConsumableLiveData<Unit>()
    override val payPalSaveCard3DS = SingleObserverConsumableLiveData<PayPal3DS>()
    override val saveCard3DS = SingleObserverConsumableLiveData<Card3DS>()
    override val saveCardError = SingleObserverConsumableLiveData<String>()
    override val cardAdded = SingleObserverConsumableLiveData<Unit>()
    override val setDefaultPaymentError = SingleObserverConsumableLiveData<Unit>()
    override val showDefaultPaymentDialog = SingleObserverConsumableLiveData<Pair<Long, PaymentMethod.PaymentType>>()

    /**
     * Picks where to go once a payment is saved. Registration goes to the profile-image step and
     * the side menu goes back. Every other use case, including booking, pay at end and travel
     * card, selects the new card in the booking and returns to BookingFragment.
     */
    private fun cardSaved(newCardId: Long?) {
        if (isRegistering) {
            onRegisterCardSaved()
        } else if (fromSideMenu) {
            goBack()
        } else {
            onCardSaved(newCardId)
        }
    }

    /**
     * Clears the wallet state, leaves the current screen and closes the add-card scope.
     */
    private fun goBack() {
        WalletController.clear()
        PresentationController.popBackStack()
        Bootstrap.close(Bootstrap.ADD_CARD_SCOPE)
    }

    /**
     * Unlike cardSaved, this checks the travel-card case first, and it sends the side-menu,
     * pay-at-end and booking cases back through goBack.
     */
    private fun passengerCardAdded() {
        if (isTravelProgramFromBooking) {
            onTravelProgramCardAdded()
        } else if (isRegistering) {
            onRegisterCardSaved()
        } else {
            goBack()
        }
    }

    override fun onAddCardBackClicked() {
        goBack()
    }

    /**
     * Closes ADD_CARD_SCOPE like onCardSkipped, so a later add-card flow gets its own use case.
     */
    override fun onRegisterCardSaved() {
        PresentationController.showSetProfileImage()
        Bootstrap.close(Bootstrap.ADD_CARD_SCOPE)
    }

    /**
     * Hands the payment method that WalletController finds for newCardId to the booking, then pops
     * back to BookingFragment.
     */
    override fun onCardSaved(newCardId: Long?) {
        BookingController.handlePaymentMethodSelected(WalletController.getPaymentMethod(newCardId))
        PresentationController.popBackStack("BookingFragment")
        Bootstrap.close(Bootstrap.ADD_CARD_SCOPE)
    }

    override fun onCardSkipped() {
        PresentationController.showSetProfileImage()
        Bootstrap.close(Bootstrap.ADD_CARD_SCOPE)
    }

    /**
     * Forwards to BaseController unchanged.
     */
    override fun onCountryBackClicked() {
        super.onCountryBackClicked()
    }

    override fun onCountryClicked(useCase: PresentationController.UseCase) {
        PresentationController.showCountryPicker(useCase)
    }

    override fun onCountryEntrySelected(countryId: String) {
        super.onCountryEntrySelected(countryId)
    }

    override fun onTravelProgramCardAdded() {
        PresentationController.popBackStack()
        BookingController.confirmPickupAndDestination()
        Bootstrap.close(Bootstrap.ADD_CARD_SCOPE)
    }

    override fun onShowDefaultPayment(paymentMethodId: Long, paymentType: PaymentMethod.PaymentType, flow: AnalyticsController.FLOW) {
        PresentationController.showDefaultPaymentDialog(paymentMethodId, paymentType, flow)
    }

    @Subscribe
    fun handle(event: EVENT_COUNTRY_CODES_READY) {
        post(countryCodesReady)
    }

    @Subscribe
    fun handle(event: EVENT_GET_PAYPAL_TOKEN_SUCCESS) {
        post(payPalTokenSuccess)
    }

    /**
     * The error handlers turn loading off before posting; the token-success, approval and 3DS
     * handlers leave it untouched.
     */
    @Subscribe
    fun handle(event: EVENT_GET_PAYPAL_TOKEN_ERROR) {
        loading(false)
        post(payPalTokenError)
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR) {
        loading(false)
        post(saveCardError, event.message)
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED){
        // Repackages the approval event for the screen, taking only the URL from approveLink.
        post(payPalSaveCard3DS, PayPal3DS(event.statusLink, event.confirmLink, event.expiry, event.approveLink.url))
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_CREDIT_CARD_3DS) {
        post(saveCard3DS, Card3DS(event.cardId, event.url, event.body))
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_CREDIT_CARD_ERROR) {
        loading(false)
        post(saveCardError, event.error)
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_JUDOPAY_CREDIT_CARD_ERROR) {
        loading(false)
        post(saveCardError, event.message)
    }

    /**
     * Navigates here through passengerCardAdded instead of posting to the screen.
     */
    @Subscribe
    fun handle(event: EVENT_UPDATE_PASSENGER_CREDIT_CARD_SUCCESS) {
        loading(false)
        passengerCardAdded()
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_CREDIT_CARD_ADDED) {
        loading(false)
        post(cardAdded)
    }

    /**
     * Acts only when the update concerns cards; other payment-method updates are ignored here.
     */
    @Subscribe
    fun handle(event: EVENT_PAYMENT_METHODS_UPDATED) {
        if (event.isUpdateCards) {
            loading(false)
            goBack()
        }
    }

    /**
     * Leaves loading unchanged before navigating through cardSaved.
     */
    @Subscribe
    fun handle(event: EVENT_ADDING_PAYMENT_COMPLETE) {
        cardSaved(event.newCardId)
    }

    /**
     * Reports the failure but still finishes the flow as saved, using the event's card id.
     */
    @Subscribe
    fun handle(event: EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR) {
        post(setDefaultPaymentError)
        cardSaved(event.newCardId)
    }

    @Subscribe
    fun handle(event: EVENT_SHOW_DEFAULT_PAYMENT_DIALOG) {
        // Pairs the id and type so the screen receives both in a single post.
        post(showDefaultPaymentDialog, event.paymentMethodId to event.paymentMethodType)
    }
}
