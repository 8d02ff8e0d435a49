/*
 * Defines the payment events for saving cards, adding PayPal accounts and choosing a default
 * method. Each class only stores its fields and posts itself on Bus from init. Receivers tell
 * outcomes apart by class, so each success, failure and approval step is its own type. The
 * approval events carry the links, and for cards an expiry string, for the receiver to act on.
 */
@file:Suppress("ClassName")

package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.utils.Bus
import java.io.Serializable

/* Payment events: cards, PayPal and the payment methods. Each posts itself when built. */

/** The PayPal token arrived; data is what the requester handed to sendGetAuthorizationToken. */
class EVENT_GET_PAYPAL_TOKEN_SUCCESS(val data: Serializable?) {
    init { Bus.postEvent(this) }
}

class EVENT_GET_PAYPAL_TOKEN_ERROR {
    init { Bus.postEvent(this) }
}

/** PayPal would not vault the card; message is null when PayPal gave none. */
class EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR(val message: String? = null) {
    init { Bus.postEvent(this) }
}

/** The card's bank wants the customer at approveLink before PayPal vaults it. */
class EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED(
    val approveLink: PayPalLink,
    val statusLink: PayPalLink,
    val confirmLink: PayPalLink,
    val expiry: String,
) {
    init { Bus.postEvent(this) }
}

/**
 * Unlike the card approval event, it carries only the approve and status links, with no confirm
 * link or expiry.
 */
class EVENT_SAVE_PAYPAL_ACCOUNT_APPROVAL_REQUIRED(val approveLink: PayPalLink, val statusLink: PayPalLink) {
    init { Bus.postEvent(this) }
}

/**
 * This event and EVENT_SAVE_PAYPAL_ACCOUNT_ADDED carry nothing; the class alone says which way
 * saving the account ended.
 */
class EVENT_SAVE_PAYPAL_ACCOUNT_FAILED {
    init { Bus.postEvent(this) }
}

class EVENT_SAVE_PAYPAL_ACCOUNT_ADDED {
    init { Bus.postEvent(this) }
}

/** The card's bank wants 3-D Secure: body is posted to its page at url. */
class EVENT_SAVE_CREDIT_CARD_3DS(val cardId: Long, val url: String, val body: String) {
    init { Bus.postEvent(this) }
}

/** The card provider declined the card; error is its reason. */
class EVENT_SAVE_CREDIT_CARD_ERROR(val error: String?) {
    init { Bus.postEvent(this) }
}

/** JudoPay declined the card; message is its reason. */
class EVENT_SAVE_JUDOPAY_CREDIT_CARD_ERROR(val message: String?) {
    init { Bus.postEvent(this) }
}

/** A new card was added. */
class EVENT_SAVE_CREDIT_CARD_ADDED {
    init { Bus.postEvent(this) }
}

/** The card replaced the passenger's expired one. */
class EVENT_UPDATE_PASSENGER_CREDIT_CARD_SUCCESS {
    init { Bus.postEvent(this) }
}

/** The payment methods were listed again; isUpdateCards when that followed a change of cards. */
class EVENT_PAYMENT_METHODS_UPDATED(val isUpdateCards: Boolean) {
    init { Bus.postEvent(this) }
}

/** A new payment method may become the default. */
class EVENT_SHOW_DEFAULT_PAYMENT_DIALOG(val paymentMethodId: Long, val paymentMethodType: PaymentMethod.PaymentType) {
    init { Bus.postEvent(this) }
}

/** Making the new method the default failed; the method itself was added. */
class EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR(val newCardId: Long?) {
    /**
     * Both this event and EVENT_ADDING_PAYMENT_COMPLETE take a nullable newCardId, so receivers
     * must cope with events that carry no id.
     */
    init { Bus.postEvent(this) }
}

/** Adding a payment method is done, default question included. */
class EVENT_ADDING_PAYMENT_COMPLETE(val newCardId: Long?) {
    init { Bus.postEvent(this) }
}
