package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * The answer of a payment feed: its status ("OK" when done), the server's message and content.
 */
class PaymentResult<T>(
    @SerializedName("status") val status: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("content") val content: T,
) {
    val isStatusSuccessful: Boolean
        get() = status == "OK"
}

/**
 * The card provider's answer to a saved card: Added, ThreeDSecure (with the bank's page to post
 * body to) or Declined.
 */
class SaveCreditCardResult(
    @SerializedName("outcome") val outcome: String?,
    @SerializedName("paymentMethodId") val paymentMethodId: Long?,
    @SerializedName("url") val url: String?,
    @SerializedName("body") val body: String?,
)
