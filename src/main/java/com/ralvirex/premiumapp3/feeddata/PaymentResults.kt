/*
 * Models the replies of the PayPal and card payment feeds. PaymentResult wraps any payload with a
 * status string. PayPalResult carries a vaulting's state and the links for its next step. The
 * token class turns a relative lifetime into an absolute expiry time once setExpiration is called.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * A link PayPal gives for the next step of a vaulting: approve (a page for the customer), status,
 * confirm or self.
 */
class PayPalLink(@SerializedName("href") val url: String, @SerializedName("rel") val rel: String?)

/**
 * Where a vaulting stands. An unknown status reads as null.
 */
enum class PayPalStatus {
    CREATED,
    CUSTOMER_ACTION_REQUIRED,
    APPROVED,
}

/**
 * Wraps the token in content, as the feed sends it.
 */
class GetPayPalOAuthTokenResult(@SerializedName("content") val content: Token) {

    /**
     * A PayPal access token; expirationTime (ms) is set from expiresIn (s) when it arrives.
     */
    class Token(
        @SerializedName("accessToken") val accessToken: String,
        @SerializedName("expiresIn") val expiresIn: Long,
    ) {
        /**
         * Stays null until setExpiration runs, so it means something only after that call.
         */
        var expirationTime: Long? = null

        fun setExpiration() {
            // For example, expiresIn 3600 set at time t gives t + 3 600 000 ms.
            expirationTime = System.currentTimeMillis() + expiresIn * 1000
        }
    }
}

/**
 * The answer of a PayPal feed: a status, the ids and card details it learned and the links of the
 * next step. Each feed reads the fields its step gives.
 */
class PayPalResult(
    @SerializedName("status") val status: PayPalStatus?,
    @SerializedName("id") val id: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("lastDigits") val lastDigits: String?,
    @SerializedName("cardType") val cardType: String?,
    @SerializedName("expiry") val expiry: String?,
    @SerializedName("paymentMethodId") val paymentMethodId: Long?,
    @SerializedName("links") val links: List<PayPalLink>?,
) {
    /**
     * Returns the first link whose rel matches, for example link("approve"); null when links is
     * null or no link matches.
     */
    fun link(rel: String) = links?.firstOrNull { it.rel == rel }
}

/**
 * The answer of a payment feed: its status ("OK" when done), the server's message and content.
 */
class PaymentResult<T>(
    @SerializedName("status") val status: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("content") val content: T,
) {
    /**
     * Any other status, null included, counts as failure.
     */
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
