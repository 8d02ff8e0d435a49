/*
 * Posts the link to poll, through payPalBody, to the checkPayPalAccount address. It reads the
 * status and the self link from CheckPayPalAccountResult.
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
 * Where the linking of a PayPal account stands, and its self link for the next step.
 */
class CheckPayPalAccount : BaseClass() {
    @SerializedName("CheckPayPalAccountResult")
    var payload: PayPalResult? = null

    val status get() = payload?.status
    val selfLink get() = payload?.link("self")

    /**
     * Any parsed payload counts whatever its status, so callers read status to tell where the
     * linking stands.
     */
    override val isSuccess: Boolean
        get() = super.isSuccess && payload != null

    companion object {
        /**
         * Only link.url is sent, under the shared LINK key.
         */
        fun perform(link: PayPalLink): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.checkPayPalAccount)
            .setBody(payPalBody(LINK to link.url))
            .build(CheckPayPalAccount::class).performDownload<BaseClass>()
    }
}
