/*
 * Holds the passenger's bookings in memory, keyed by booking id. sendGetAppBookingList replaces
 * the whole map, while addBooking, updateBookings and the status, cancel and rating calls patch
 * single entries. The fetch, addBooking and updateBookings post EVENT_BOOKING_LIST_UPDATED so
 * screens redraw. Readers get a sorted list through bookingList, or one booking by id.
 * getBookingScreen and compareBookings only read the booking they are given, and a sign-out
 * empties the map.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.feed.CancelBooking
import com.ralvirex.premiumapp3.feed.GetAppBookingById
import com.ralvirex.premiumapp3.feed.GetAppBookingList
import com.ralvirex.premiumapp3.feed.RateBooking
import com.ralvirex.premiumapp3.feeddata.AppEvent
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.toCalendar
import org.greenrobot.eventbus.Subscribe

/**
 * The passenger's bookings as last heard from the server, by id, and the screen each belongs on.
 */
object BookingListController {
    /**
     * Readers never see this map's insertion order; they get order only through bookingList's
     * sort.
     */
    private val bookings = LinkedHashMap<Int, BookingContent>()

    init {
        // A Kotlin object runs init on first use, so the sign-out handler only takes effect once
        // something has touched this controller.
        Bus.registerSubscriber(this)
    }

    /**
     * The bookings in the order the list shows them (compareBookings).
     */
    val bookingList: List<BookingContent>
        get() = bookings.values.sortedWith(IndexedComparator(0))

    /**
     * Fetches the list. After a login the events cycle starts once the list has answered, whether
     * it came or not, because events are judged against the known bookings.
     */
    fun sendGetAppBookingList(afterLogin: Boolean, loginType: ProfileController.LoginType? = null) {
        loginType?.let { CrashlyticsController.log("BookingList", "after $it login") }
        GetAppBookingList.perform { response ->
            if (response.isSuccess) {
                // The map is cleared before it is refilled, so bookings the server no longer
                // returns disappear. A failed answer keeps the previous map and posts nothing.
                bookings.clear()
                response.payload.bookings.forEach { bookings[it.bookingId] = it }
                EVENT_BOOKING_LIST_UPDATED()
            }
            // This runs on a failed answer too, so a list that did not come still lets the events
            // cycle start after a login.
            if (afterLogin) {
                ServiceController.bookingListAttempted = true
                EventController.startEventsCycle()
            }
        }
    }

    fun getBooking(bookingId: Int): BookingContent? = bookings[bookingId]

    fun addBooking(booking: BookingContent) {
        // Replaces any booking with the same id, so the newer copy always wins.
        bookings[booking.bookingId] = booking
        EVENT_BOOKING_LIST_UPDATED()
    }

    /**
     * Each event's status becomes its booking's status.
     */
    fun updateBookings(events: List<AppEvent>) {
        // Events for bookings missing from the map, or without a status, change nothing. The
        // update event is posted anyway, even for an empty event list.
        events.forEach { event -> event.status?.let { bookings[event.bookingId]?.status = it } }
        EVENT_BOOKING_LIST_UPDATED()
    }

    fun sendCheckBookingStatus(bookingId: Int) {
        // A failed lookup leaves the stored booking as it was and posts nothing.
        GetAppBookingById.perform(bookingId) { if (it.isSuccess) addBooking(it.payload.content) }
    }

    /**
     * Asks the server to cancel. The cancelled booking is kept, so the event that follows is not
     * reported again, and a toast says so, with the fee when one was charged.
     */
    fun sendCancelBooking(booking: BookingContent) {
        CancelBooking.perform(booking.bookingId) { response ->
            if (!response.isSuccess) {
                PresentationController.showBookingCancellationFailure(booking)
                return@perform
            }
            addBooking(response.payload.content)
            // A missing charge counts as 0.0 and gives the plain cancelled message. A charge of
            // 2.5, for example, fills the fee warning with 2.5 formatted in the payload's
            // currency.
            val fee = response.payload.cancellationCharge ?: 0.0
            val context = ApplicationInstance.context
            val body = if (fee > 0)
                context.getString(R.string.cancel_fee_warning, SettingsController.getCurrencyFormattedString(response.payload.currency, fee))
            else context.getString(R.string.event_booking_cancelled_msg)
            EVENT_UI_SHOW_TOAST(context.getString(R.string.notification_booking_cancelled_remote_title), body, R.color.blue_message, 5000)
            // Posted after addBooking, so listeners already find the cancelled booking in the map.
            EVENT_BOOKING_CANCELLATION_RESPONSE(booking.bookingId)
        }
    }

    /**
     * Sends the passenger's rating (1 to 5) of a ride; the booking then keeps it, so it is not
     * offered for rating again.
     */
    fun sendRating(booking: BookingContent, rating: Int) {
        RateBooking.perform(booking.bookingId, rating) {
            if (!it.isSuccess) return@perform
            // The rating is stored on the object passed in and only after success. A failed send
            // changes nothing and shows no toast.
            booking.vendorRating = rating
            EVENT_UI_SHOW_TOAST(ApplicationInstance.context.getString(R.string.rate_booking_thanks), "", R.color.blue_message, 3000)
        }
    }

    /**
     * A booking waiting for its driver is on the awaiting-driver screen when ASAP, else on the
     * confirmation screen; a fare due at the end on pay-at-end; any other known status on the
     * tracking (booking details) screen.
     */
    fun getBookingScreen(booking: BookingContent): BookingScreen = when (booking.status) {
        null -> BookingScreen.NONE
        BookingStatus.Confirmed, BookingStatus.DriverOffered ->
            if (booking.isAsap) BookingScreen.AWAITING_DRIVER else BookingScreen.CONFIRMATION
        BookingStatus.PaymentRequired -> BookingScreen.PAY_AT_END
        else -> BookingScreen.TRACKING
    }

    /**
     * Active bookings come first, then the rest; within each, the latest pickup first.
     */
    @JvmStatic
    fun compareBookings(first: BookingContent, second: BookingContent): Int {
        // Activity is decided first, so an active booking comes before every inactive one,
        // whatever its time.
        if (first.isActive != second.isActive) return if (first.isActive) -1 else 1
        // Without a pickup date the booking date is used. When neither gives a calendar the time
        // counts as 0, which sorts the booking last within its group.
        val firstTime = toCalendar(first.utcPickupDate ?: first.utcBookingDate)?.timeInMillis ?: 0L
        val secondTime = toCalendar(second.utcPickupDate ?: second.utcBookingDate)?.timeInMillis ?: 0L
        // The arguments are reversed to give newest first. For pickups at 09:00 (first) and 11:00
        // (second), the result is 11:00 compared with 09:00, which is positive, so the 09:00
        // booking goes after.
        return secondTime.compareTo(firstTime)
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun handle(event: EVENT_LOG_OUT) {
        // No update event is posted; the next user's first fetch starts from an empty map.
        bookings.clear()
    }
}
