package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One way the passenger pays, as the server lists it. It travels between screens, so it is
 * Serializable.
 */
data class PaymentMethod(
    @SerializedName("id") val id: Long,
    @SerializedName("paymentType") val paymentType: PaymentType,
    /** What the passenger sees: "Visa ending 1234", the PayPal e-mail or the account's name. */
    @SerializedName("description") val description: String?,
    @SerializedName("cardType") val cardType: String? = null,
    /** "YYYY-MM" for cards. */
    @SerializedName("expiry") val expiry: String? = null,
    @SerializedName("isDefault") val isDefault: Boolean = false,
) : Serializable {

    enum class PaymentType {
        @SerializedName("Cash") CASH,
        @SerializedName("CreditCard") CREDIT_CARD,
        @SerializedName("PersonalAccount") PERSONAL_ACCOUNT,
        @SerializedName("PayPal") PAYPAL,
        @SerializedName("GooglePay") GOOGLE_PAY;

        /** Payments that a payment provider takes, rather than the driver or an account. */
        val isExternalPayment: Boolean
            get() = this == CREDIT_CARD || this == PAYPAL || this == GOOGLE_PAY
    }

    /** Digits of the card's security code: four on American Express cards. */
    val cv2Length: Int
        get() = if (cardType.equals("Amex", ignoreCase = true)) 4 else 3
}
