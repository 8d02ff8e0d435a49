/*
 * Fetches the user's bookings with an empty body.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.google.gson.annotations.SerializedName

class GetAppBookingList : BaseClass() {
    @SerializedName("GetAppBookingListResult")
    var payload = Payload()

    /**
     * With the empty default, a reply without the key reads as no bookings, and isSuccess adds no
     * payload check.
     */
    class Payload(val bookings: List<BookingContent> = emptyList())

    companion object {
        fun perform(handler: (GetAppBookingList) -> Unit) =
            send(AppGlobals.appBookingList, emptyMap(), GetAppBookingList::class, handler)
    }
}
