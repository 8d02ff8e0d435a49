/*
 * Posts the status link to the checkPayPalCreditCard address. The confirm link and the expiry stay
 * only in local parameters, so the result can pass them on without the server echoing them back.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feed.performDownload
import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.feeddata.PayPalResult
import com.ralvirex.premiumapp3.feeddata.PayPalStatus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * File-private key, used only by perform and confirmationLink.
 */
private const val CONFIRM_LINK = "confirmLink"

/**
 * Whether the customer passed the card's 3-D Secure. The confirm link and expiry of the request
 * come back as confirmationLink and expiry for the confirmation.
 */
class CheckPayPalCreditCard : BaseClass() {
    @SerializedName("CheckPayPalCreditCardResult")
    var payload: PayPalResult? = null

    /**
     * Both casts are to non-null types, so these work only on results built by perform, which
     * always sets both keys.
     */
    val confirmationLink: PayPalLink get() = parameters[CONFIRM_LINK] as PayPalLink
    val expiry: String get() = parameters[EXPIRY] as String

    /**
     * Success needs the payload's status to be APPROVED. Any other status, or no payload at all,
     * is a failure here.
     */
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
