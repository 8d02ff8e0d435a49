package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feed.performDownload
import com.ralvirex.premiumapp3.feeddata.GetPayPalOAuthTokenResult
import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.feeddata.PayPalResult
import com.ralvirex.premiumapp3.feeddata.PayPalStatus
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.feeddata.PaymentResult
import com.ralvirex.premiumapp3.services.data.PayPalCreditCardData
import com.ralvirex.premiumapp3.services.wallets.PayPalController
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/*
 * The PayPal feeds. Each result goes on the Bus, where PayPalController takes it.
 */

private const val LINK = "link"
private const val CONFIRM_LINK = "confirmLink"
private const val EXPIRY = "expiry"

/**
 * A PayPal request's body: the device's risk id from Magnes and the PayPal token go with each, so
 * PayPal can check who asks.
 */
private fun payPalBody(vararg fields: Pair<String, Any?>): Map<String, Any?> {
    val token = if (PayPalController.hasAuthorizationToken()) PayPalController.authorizationToken else null
    return mapOf("clientMetadataId" to PayPalController.paypalClientMetaDataId, "accessToken" to token) + fields
}

/**
 * A PayPal access token from the server; data is the requester's, handed back with the result.
 */
class GetPayPalOAuthToken : BaseClass() {
    @SerializedName("GetPayPalOAuthTokenResult")
    lateinit var payload: GetPayPalOAuthTokenResult

    val data: Serializable? get() = parameters[DATA] as Serializable?

    override val isSuccess: Boolean
        get() = super.isSuccess && this::payload.isInitialized

    companion object {
        private const val DATA = "data"

        fun perform(data: Serializable?): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.payPalOAuthToken)
            .setBody(emptyMap())
            .setParameters(mapOf(DATA to data))
            .build(GetPayPalOAuthToken::class).performDownload<BaseClass>()
    }
}

/**
 * Starts linking a PayPal account: the answer holds the page where the customer approves and the
 * link to poll for the outcome.
 */
class SavePayPalAccount : BaseClass() {
    @SerializedName("SavePayPalAccountResult")
    var payload: PayPalResult? = null

    val approveLink get() = payload?.link("approve")
    val statusLink get() = payload?.link("status")

    override val isSuccess: Boolean
        get() = super.isSuccess && approveLink != null && statusLink != null

    companion object {
        fun perform(): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.savePayPalAccount)
            .setBody(payPalBody("returnUrl" to AppGlobals.paymentReturn))
            .build(SavePayPalAccount::class).performDownload<BaseClass>()
    }
}

/**
 * Where the linking of a PayPal account stands, and its self link for the next step.
 */
class CheckPayPalAccount : BaseClass() {
    @SerializedName("CheckPayPalAccountResult")
    var payload: PayPalResult? = null

    val status get() = payload?.status
    val selfLink get() = payload?.link("self")

    override val isSuccess: Boolean
        get() = super.isSuccess && payload != null

    companion object {
        fun perform(link: PayPalLink): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.checkPayPalAccount)
            .setBody(payPalBody(LINK to link.url))
            .build(CheckPayPalAccount::class).performDownload<BaseClass>()
    }
}

/**
 * Confirms an approved PayPal account: its vault id and e-mail.
 */
class ConfirmPayPalAccount : BaseClass() {
    @SerializedName("ConfirmPayPalAccountResult")
    var payload: PayPalResult? = null

    val id: String get() = payload?.id.orEmpty()
    val email: String get() = payload?.email.orEmpty()

    override val isSuccess: Boolean
        get() = super.isSuccess && payload?.id != null

    companion object {
        fun perform(selfLink: PayPalLink): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.confirmPayPalAccount)
            .setBody(payPalBody(LINK to selfLink.url))
            .build(ConfirmPayPalAccount::class).performDownload<BaseClass>()
    }
}

/**
 * Stores the vaulted PayPal account as one of the passenger's payment methods.
 */
class SavePayPalAccountUsingToken : BaseClass() {
    @SerializedName("SavePayPalAccountUsingTokenResult")
    var payload: PayPalResult? = null

    val paymentMethodId: Long get() = payload?.paymentMethodId ?: 0L

    override val isSuccess: Boolean
        get() = super.isSuccess && payload?.paymentMethodId != null

    companion object {
        fun perform(id: String, email: String): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.savePayPalAccountUsingToken)
            .setBody(payPalBody("id" to id, "email" to email))
            .build(SavePayPalAccountUsingToken::class).performDownload<BaseClass>()
    }
}

/**
 * Vaults a card with PayPal: CREATED when done, CUSTOMER_ACTION_REQUIRED when the card's bank
 * wants the customer (3-D Secure) first.
 */
class SavePayPalCreditCard : BaseClass() {
    @SerializedName("SavePayPalCreditCardResult")
    var payload: PayPalResult? = null

    val status get() = payload?.status
    val id: String get() = payload?.id.orEmpty()
    val lastDigits: String get() = payload?.lastDigits.orEmpty()
    val cardType: String get() = payload?.cardType.orEmpty()
    val expiry: String get() = payload?.expiry ?: parameters[EXPIRY] as String
    val approveLink get() = payload?.link("approve")
    val statusLink get() = payload?.link("status")
    val confirmLink get() = payload?.link("confirm")

    override val isSuccess: Boolean
        get() = super.isSuccess && payload != null

    companion object {
        fun perform(data: PayPalCreditCardData): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.savePayPalCreditCard)
            .setBody(payPalBody(
                "name" to data.name, "cardNumber" to data.cardNumber, "expiry" to data.expiry,
                "cvv" to data.cvv, "addressLine1" to data.addressLine1, "addressLine2" to data.addressLine2,
                "adminArea1" to data.adminArea1, "adminArea2" to data.adminArea2,
                "postcode" to data.postcode, "countryCode" to data.countryCode,
                "returnUrl" to AppGlobals.paymentReturn,
            ))
            .setParameters(mapOf(EXPIRY to data.expiry))
            .build(SavePayPalCreditCard::class).performDownload<BaseClass>()
    }
}

/**
 * Whether the customer passed the card's 3-D Secure. The confirm link and expiry of the request
 * come back as confirmationLink and expiry for the confirmation.
 */
class CheckPayPalCreditCard : BaseClass() {
    @SerializedName("CheckPayPalCreditCardResult")
    var payload: PayPalResult? = null

    val confirmationLink: PayPalLink get() = parameters[CONFIRM_LINK] as PayPalLink
    val expiry: String get() = parameters[EXPIRY] as String

    override val isSuccess: Boolean
        get() = super.isSuccess && payload?.status == PayPalStatus.APPROVED

    companion object {
        fun perform(statusLink: PayPalLink, confirmLink: PayPalLink, expiry: String): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.checkPayPalCreditCard)
            .setBody(payPalBody(LINK to statusLink.url))
            .setParameters(mapOf(CONFIRM_LINK to confirmLink, EXPIRY to expiry))
            .build(CheckPayPalCreditCard::class).performDownload<BaseClass>()
    }
}

/**
 * Confirms a card that passed 3-D Secure: its vault id and card details.
 */
class ConfirmPayPalCreditCard : BaseClass() {
    @SerializedName("ConfirmPayPalCreditCardResult")
    var payload: PayPalResult? = null

    val id: String get() = payload?.id.orEmpty()
    val lastDigits: String get() = payload?.lastDigits.orEmpty()
    val cardType: String get() = payload?.cardType.orEmpty()
    val expiry: String get() = payload?.expiry ?: parameters[EXPIRY] as String

    override val isSuccess: Boolean
        get() = super.isSuccess && payload?.id != null

    companion object {
        fun perform(confirmationLink: PayPalLink, expiry: String): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.confirmPayPalCreditCard)
            .setBody(payPalBody(LINK to confirmationLink.url))
            .setParameters(mapOf(EXPIRY to expiry))
            .build(ConfirmPayPalCreditCard::class).performDownload<BaseClass>()
    }
}

/**
 * Stores a card that PayPal vaulted as one of the passenger's payment methods; the answer is the
 * new method.
 */
class SavePayPayCreditCardUsingToken : BaseClass() {
    @SerializedName("SavePayPalCreditCardUsingTokenResult")
    lateinit var payload: PaymentResult<PaymentMethod>

    companion object {
        fun perform(token: String, creditCardNumber: String, type: String, expiry: String): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.savePayPalCreditCardUsingToken)
            .setBody(payPalBody("id" to token, "lastDigits" to creditCardNumber, "cardType" to type, EXPIRY to expiry))
            .build(SavePayPayCreditCardUsingToken::class).performDownload<BaseClass>()
    }
}
