package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AppEvent
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlin.reflect.KClass

private fun <T : BaseClass> send(url: String, body: Map<String, Any?>, type: KClass<T>, handler: (T) -> Unit) =
    Tasks.Builder().setUrl(url).setBody(body).build(type).performDownload(handler)

/**
 * The user's app events after lastEvent (all of them when it is null), and the marker to ask
 * from next time.
 */
class GetAppEventsForUser : BaseClass() {
    @SerializedName("GetAppEventsForUserResult")
    var payload = Payload()

    class Payload(val lastEvent: String? = null, val userEvents: List<AppEvent> = emptyList())

    companion object {
        fun perform(lastEvent: String?, handler: (GetAppEventsForUser) -> Unit) =
            send(AppGlobals.appEventsForUser, mapOf("lastEvent" to lastEvent), GetAppEventsForUser::class, handler)
    }
}

/**
 * A result whose content is one booking; isSuccess only when the booking came.
 */
abstract class BookingResultFeed : BaseClass() {
    class Payload(val isStatusSuccessful: Boolean = true, val cancellationCharge: Double? = null, val currency: String? = null) {
        lateinit var content: BookingContent
        val hasContent get() = ::content.isInitialized
    }

    abstract val payload: Payload

    override val isSuccess get() = super.isSuccess && payload.isStatusSuccessful && payload.hasContent
}

class GetAppBookingById : BookingResultFeed() {
    @SerializedName("GetAppBookingByIdResult")
    override var payload = Payload()

    companion object {
        fun perform(bookingId: Int, handler: (GetAppBookingById) -> Unit) =
            send(AppGlobals.appBookingById, mapOf("bookingId" to bookingId), GetAppBookingById::class, handler)
    }
}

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

/**
 * Pays a booking whose fare is due at the end, with the payment's receipt.
 */
class PayForBooking : BookingResultFeed() {
    @SerializedName("PayForBookingResult")
    override var payload = Payload()

    companion object {
        fun perform(bookingId: Int, receiptId: String, handler: (PayForBooking) -> Unit) =
            send(AppGlobals.payForBooking, mapOf("bookingId" to bookingId, "receiptId" to receiptId), PayForBooking::class, handler)
    }
}

/**
 * The passenger's rating (1 to 5) of a completed ride.
 */
class RateBooking : BookingResultFeed() {
    @SerializedName("RateBookingResult")
    override var payload = Payload()

    companion object {
        fun perform(bookingId: Int, rating: Int, handler: (RateBooking) -> Unit) =
            send(AppGlobals.rateBooking, mapOf("bookingId" to bookingId, "rating" to rating), RateBooking::class, handler)
    }
}

class GetAppBookingList : BaseClass() {
    @SerializedName("GetAppBookingListResult")
    var payload = Payload()

    class Payload(val bookings: List<BookingContent> = emptyList())

    companion object {
        fun perform(handler: (GetAppBookingList) -> Unit) =
            send(AppGlobals.appBookingList, emptyMap(), GetAppBookingList::class, handler)
    }
}
