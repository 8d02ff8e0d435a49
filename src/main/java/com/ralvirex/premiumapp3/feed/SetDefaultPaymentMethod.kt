package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.feeddata.PaymentResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Makes a payment method the passenger's default; the answer lists the methods as they now are.
 */
class SetDefaultPaymentMethod : BaseClass() {
    @SerializedName("SetDefaultPaymentMethodResult")
    var payload: PaymentResult<List<PaymentMethod>?>? = null

    val paymentMethods: List<PaymentMethod>
        get() = payload?.content.orEmpty()

    override val isSuccess: Boolean
        get() = super.isSuccess && payload?.isStatusSuccessful == true

    companion object {
        private const val PAYMENT_METHOD_ID = "paymentMethodId"

        fun perform(paymentMethodId: Long, responseHandler: (SetDefaultPaymentMethod) -> Unit): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.setDefaultPaymentMethod)
            .setBody(mapOf(PAYMENT_METHOD_ID to paymentMethodId))
            .send(SetDefaultPaymentMethod::class, responseHandler)
    }
}
