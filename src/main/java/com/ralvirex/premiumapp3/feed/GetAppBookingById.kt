/*
 * Fetches one booking by its id; the send helper and BookingResultFeed's isSuccess do everything
 * beyond the URL and JSON key.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.google.gson.annotations.SerializedName

class GetAppBookingById : BookingResultFeed() {
    @SerializedName("GetAppBookingByIdResult")
    override var payload = Payload()

    companion object {
        fun perform(bookingId: Int, handler: (GetAppBookingById) -> Unit) =
            send(AppGlobals.appBookingById, mapOf("bookingId" to bookingId), GetAppBookingById::class, handler)
    }
}
