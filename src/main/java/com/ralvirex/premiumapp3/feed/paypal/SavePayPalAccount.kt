/*
 * Posts the return address, through payPalBody, to the savePayPalAccount address. It reads the
 * approve and status links from SavePayPalAccountResult.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feed.performDownload
import com.ralvirex.premiumapp3.feeddata.PayPalResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Starts linking a PayPal account: the answer holds the page where the customer approves and the
 * link to poll for the outcome.
 */
class SavePayPalAccount : BaseClass() {
    @SerializedName("SavePayPalAccountResult")
    var payload: PayPalResult? = null

    val approveLink get() = payload?.link("approve")
    val statusLink get() = payload?.link("status")

    /**
     * Both links must be present. A reply with either one missing counts as a failure, even if it
     * parsed.
     */
    override val isSuccess: Boolean
        get() = super.isSuccess && approveLink != null && statusLink != null

    companion object {
        fun perform(): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.savePayPalAccount)
            .setBody(payPalBody("returnUrl" to AppGlobals.paymentReturn))
            .build(SavePayPalAccount::class).performDownload<BaseClass>()
    }
}
