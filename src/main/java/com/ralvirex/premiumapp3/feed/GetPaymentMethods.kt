/*
 * Asks for the list with an empty body and retry switched on. The class is open and also reads the
 * set-default JSON key, so the set-default answer parses into the same shape.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.feeddata.PaymentResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * The passenger's payment methods; SetDefaultPaymentMethod's answer lists them the same way.
 */
open class GetPaymentMethods : BaseClass() {
    @SerializedName("GetPaymentMethodsResult", alternate = ["SetDefaultPaymentMethodResult"])
    var payload: PaymentResult<List<PaymentMethod>?>? = null

    val paymentMethods: List<PaymentMethod>
        get() = payload?.content.orEmpty()

    override val isSuccess: Boolean
        get() = super.isSuccess && payload?.isStatusSuccessful == true

    companion object {
        fun perform(responseHandler: (GetPaymentMethods) -> Unit): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.getPaymentMethods)
            .setBody(emptyMap())
            .setRetry(true)
            .build(GetPaymentMethods::class).performDownload(responseHandler)
    }
}
