/*
 * Sends the booking id; BookingResultFeed decides isSuccess from the booking that comes back.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.google.gson.annotations.SerializedName

/**
 * Cancels a booking; the answer gives the cancelled booking and any fee charged for it.
 */
class CancelBooking : BookingResultFeed() {
    @SerializedName("CancelBookingResult")
    override var payload = Payload()

    companion object {
        fun perform(bookingId: Int, handler: (CancelBooking) -> Unit) =
            send(AppGlobals.cancelBooking, mapOf("bookingId" to bookingId), CancelBooking::class, handler)
    }
}
