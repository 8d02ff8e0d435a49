/*
 * Posts the booking id and the receipt id through the shared send helper, then hands handler the
 * PayForBooking parsed from PayForBookingResult.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.google.gson.annotations.SerializedName

/**
 * Pays a booking whose fare is due at the end, with the payment's receipt.
 */
class PayForBooking : BookingResultFeed() {
    /**
     * Starts as an empty Payload rather than null, so reading it needs no null check.
     */
    @SerializedName("PayForBookingResult")
    override var payload = Payload()

    companion object {
        fun perform(bookingId: Int, receiptId: String, handler: (PayForBooking) -> Unit) =
            send(AppGlobals.payForBooking, mapOf("bookingId" to bookingId, "receiptId" to receiptId), PayForBooking::class, handler)
    }
}
