/*
 * Describes one saved payment method with its type, the text the passenger sees and its default
 * flag; the type tells whether an outside provider takes the payment.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * One way the passenger pays, as the server lists it.
 */
data class PaymentMethod(
    @SerializedName("id") val id: Long,
    @SerializedName("paymentType") val paymentType: PaymentType,
    /** What the passenger sees: "Visa ending 1234", the PayPal e-mail or the account's name. */
    @SerializedName("description") val description: String?,
    @SerializedName("isDefault") val isDefault: Boolean = false,
) {

    /**
     * CASH and PERSONAL_ACCOUNT are the two types that are not external payments.
     */
    enum class PaymentType {
        /**
         * Gson reads the server's names, for example "CreditCard", into these constants.
         */
        @SerializedName("Cash") CASH,
        @SerializedName("CreditCard") CREDIT_CARD,
        @SerializedName("PersonalAccount") PERSONAL_ACCOUNT,
        @SerializedName("PayPal") PAYPAL,
        @SerializedName("GooglePay") GOOGLE_PAY;

        /** Payments that a payment provider takes, rather than the driver or an account. */
        val isExternalPayment: Boolean
            get() = this == CREDIT_CARD || this == PAYPAL || this == GOOGLE_PAY
    }
}
