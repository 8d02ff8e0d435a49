/*
 * Posts one payment method id to the setDefaultPaymentMethod address. The answer is read through
 * the members inherited from GetPaymentMethods, so the result reads like a fresh payment-method
 * list.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.utils.Tasks

/**
 * Makes a payment method the passenger's default; the answer lists the methods as they now are.
 */
class SetDefaultPaymentMethod : GetPaymentMethods() {
    companion object {
        /**
         * Private key for the single body field.
         */
        private const val PAYMENT_METHOD_ID = "paymentMethodId"

        fun perform(paymentMethodId: Long, responseHandler: (SetDefaultPaymentMethod) -> Unit): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.setDefaultPaymentMethod)
            .setBody(mapOf(PAYMENT_METHOD_ID to paymentMethodId))
            .build(SetDefaultPaymentMethod::class).performDownload(responseHandler)
    }
}
