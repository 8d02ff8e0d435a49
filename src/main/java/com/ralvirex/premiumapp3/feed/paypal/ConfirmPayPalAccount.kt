/*
 * Posts the account's self link, through payPalBody, to the confirmPayPalAccount address. The
 * reply gives the vault id and the e-mail.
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
 * Confirms an approved PayPal account: its vault id and e-mail.
 */
class ConfirmPayPalAccount : BaseClass() {
    @SerializedName("ConfirmPayPalAccountResult")
    var payload: PayPalResult? = null

    /**
     * These return empty strings instead of null when the payload lacks them, so isSuccess is what
     * tells a real id from a missing one.
     */
    val id: String get() = payload?.id.orEmpty()
    val email: String get() = payload?.email.orEmpty()

    /**
     * The id alone decides, so a reply with an id and no e-mail still succeeds.
     */
    override val isSuccess: Boolean
        get() = super.isSuccess && payload?.id != null

    companion object {
        fun perform(selfLink: PayPalLink): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.confirmPayPalAccount)
            .setBody(payPalBody(LINK to selfLink.url))
            .build(ConfirmPayPalAccount::class).performDownload<BaseClass>()
    }
}
