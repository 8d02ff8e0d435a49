/*
 * Posts the booking id and the rating through the shared send helper, then hands handler the
 * RateBooking parsed from RateBookingResult.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.google.gson.annotations.SerializedName

/**
 * The passenger's rating (1 to 5) of a completed ride.
 */
class RateBooking : BookingResultFeed() {
    /**
     * Starts as an empty Payload rather than null, so reading it needs no null check.
     */
    @SerializedName("RateBookingResult")
    override var payload = Payload()

    companion object {
        fun perform(bookingId: Int, rating: Int, handler: (RateBooking) -> Unit) =
            send(AppGlobals.rateBooking, mapOf("bookingId" to bookingId, "rating" to rating), RateBooking::class, handler)
    }
}
