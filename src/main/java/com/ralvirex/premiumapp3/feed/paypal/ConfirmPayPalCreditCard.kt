/*
 * Posts the confirmation link to the confirmPayPalCreditCard address and keeps the card expiry
 * locally, so a reply without an expiry can fall back on it.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feed.performDownload
import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.feeddata.PayPalResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Confirms a card that passed 3-D Secure: its vault id and card details.
 */
class ConfirmPayPalCreditCard : BaseClass() {
    @SerializedName("ConfirmPayPalCreditCardResult")
    var payload: PayPalResult? = null

    val id: String get() = payload?.id.orEmpty()
    val lastDigits: String get() = payload?.lastDigits.orEmpty()
    val cardType: String get() = payload?.cardType.orEmpty()
    /**
     * The reply's expiry wins when present. Otherwise the expiry given to perform is used:
     * perform(link, "1227") with no expiry in the reply gives "1227".
     */
    val expiry: String get() = payload?.expiry ?: parameters[EXPIRY] as String

    /**
     * Success needs a vault id. lastDigits and cardType read as empty strings when they are
     * absent.
     */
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
