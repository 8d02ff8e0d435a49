/*
 * Declares the add-card controller contract: flags for how the flow was entered,
 * SingleObserverConsumableLiveData streams carrying Card3DS and PayPal3DS values, token results,
 * errors and card additions, and callbacks for saving, skipping, going back and default-payment
 * prompts.
 */
package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData

interface ICardActionController : ICountryActionController {
    val isRegistering: Boolean
    val isTravelProgramFromBooking: Boolean
    val fromPayAtEnd: Boolean
    val fromSideMenu: Boolean
    val saveCard3DS: SingleObserverConsumableLiveData<Card3DS>
    val payPalSaveCard3DS: SingleObserverConsumableLiveData<PayPal3DS>
    val payPalTokenSuccess: SingleObserverConsumableLiveData<Unit>
    val saveCardError: SingleObserverConsumableLiveData<String>
    val payPalTokenError: SingleObserverConsumableLiveData<Unit>
    val cardAdded: SingleObserverConsumableLiveData<Unit>

    /**
     * newCardId is nullable, so implementers must cope with a save that reports no id.
     */
    fun onCardSaved(newCardId: Long?)
    fun onRegisterCardSaved()
    fun onCardSkipped()
    fun onTravelProgramCardAdded()
    fun onAddCardBackClicked()
    fun onCountryClicked(useCase: PresentationController.UseCase)
    val isCardExpired: Boolean
    /**
     * Each pair holds a payment method id and its type, the same values onShowDefaultPayment takes
     * as its first two arguments.
     */
    val showDefaultPaymentDialog: SingleObserverConsumableLiveData<Pair<Long, PaymentMethod.PaymentType>>
    val setDefaultPaymentError: SingleObserverConsumableLiveData<Unit>
    fun onShowDefaultPayment(paymentMethodId: Long, paymentType: PaymentMethod.PaymentType, flow: AnalyticsController.FLOW)
}
