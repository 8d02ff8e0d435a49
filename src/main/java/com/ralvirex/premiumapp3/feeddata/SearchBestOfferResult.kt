/*
 * Models the reply to a quote or booking request. It holds a status, the price shown and a content
 * part with the wait and a duplicate flag; for a booking, content also holds the booking and any
 * 3-D Secure step.
 */
package com.ralvirex.premiumapp3.feeddata

/**
 * The server's best offer for a journey. A quote's content carries the average wait and whether
 * the passenger already has an active booking like it; a booking's content also carries the
 * booking, and a 3-D Secure page when the card's bank asks for one. status is STATUS_OK, or names
 * why no offer was made (e.g. STATUS_PAYMENT_FAILED); message is the server's text for it.
 */
class SearchBestOfferResult(
    val content: Content? = null,
    val status: String? = null,
    val message: String? = null,
    val currency: String? = null,
    val displayPrice: DisplayPrice? = null,
) {
    /**
     * Compares with STATUS_OK exactly, so a null status is not successful.
     */
    fun isStatusSuccessful() = status == STATUS_OK

    class Content(
        val averageEta: Int = 0,
        val isDuplicate: Boolean = false,
        val booking: BookingContent? = null,
        val threeDSecure: ThreeDSecure? = null,
    )

    /**
     * The journey's price, and the higher amount a card is pre-authorised for, if any.
     */
    class DisplayPrice(val price: Double = 0.0, val preAuthPrice: Double? = null)

    /**
     * The bank's page: posted with data when given, else fetched; it ends on returnUrl.
     */
    class ThreeDSecure(val url: String = "", val data: String? = null, val returnUrl: String? = null)

    /**
     * isStatusSuccessful is true only for STATUS_OK; STATUS_PAYMENT_FAILED lets callers tell a
     * payment failure from other refusals.
     */
    companion object {
        const val STATUS_OK = "OK"
        const val STATUS_PAYMENT_FAILED = "PaymentFailed"
    }
}

/**
 * The result of checking an account; accountName is the name the server reports for it.
 */
class ValidateAccountResult(val accountName: String? = null, val isStatusSuccessful: Boolean = false)
