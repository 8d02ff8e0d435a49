/*
 * Holds the helpers every PayPal feed shares and the request that vaults a new card. payPalBody
 * adds the device id and any PayPal token to each body. perform sends the full card with a return
 * address and keeps the expiry locally. The parsed result exposes the status, the card details,
 * and the approve, status and confirm links that decide the next request.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feed.performDownload
import com.ralvirex.premiumapp3.feeddata.PayPalResult
import com.ralvirex.premiumapp3.services.data.PayPalCreditCardData
import com.ralvirex.premiumapp3.services.wallets.PayPalController
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

// The PayPal feeds. Each result goes on the Bus, where PayPalController takes it.

internal const val LINK = "link"
/**
 * Key for the expiry. Feeds use it in local parameters, and the card-by-token request also uses it
 * in its body.
 */
internal const val EXPIRY = "expiry"

/**
 * A PayPal request's body: the device's risk id from Magnes and the PayPal token go with each, so
 * PayPal can check who asks.
 */
internal fun payPalBody(vararg fields: Pair<String, Any?>): Map<String, Any?> {
    // The token is read only when one is held; otherwise accessToken goes as null.
    val token = if (PayPalController.hasAuthorizationToken()) PayPalController.authorizationToken else null
    // Caller fields are added after the two fixed ones, so a field with the same key replaces
    // them: payPalBody("accessToken" to x) sends x.
    return mapOf("clientMetadataId" to PayPalController.paypalClientMetaDataId, "accessToken" to token) + fields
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
    /**
     * The reply's expiry wins when present. Otherwise the expiry from PayPalCreditCardData, kept
     * in parameters, is used.
     */
    val expiry: String get() = payload?.expiry ?: parameters[EXPIRY] as String
    val approveLink get() = payload?.link("approve")
    val statusLink get() = payload?.link("status")
    val confirmLink get() = payload?.link("confirm")

    /**
     * Any parsed payload counts whatever its status, so read status to tell CREATED from
     * CUSTOMER_ACTION_REQUIRED.
     */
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
