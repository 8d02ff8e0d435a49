/*
 * Posts the vaulted account's id and e-mail, through payPalBody, to the
 * savePayPalAccountUsingToken address. The reply gives the new payment method id.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feed.performDownload
import com.ralvirex.premiumapp3.feeddata.PayPalResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Stores the vaulted PayPal account as one of the passenger's payment methods.
 */
class SavePayPalAccountUsingToken : BaseClass() {
    @SerializedName("SavePayPalAccountUsingTokenResult")
    var payload: PayPalResult? = null

    /**
     * Reads as 0 when the payload lacks an id. isSuccess is false whenever that happens, so 0
     * shows up only on a failed result.
     */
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
