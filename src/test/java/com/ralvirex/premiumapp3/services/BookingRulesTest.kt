/*
 * Checks EventController.trimEvents and BookingListController's screen choice without driving any
 * UI. Each test fills the booking list and the event queue directly, trims, and compares what
 * remains. trim() works on EventController's own queue, so the list it returns is that queue after
 * trimming, as booking id and event type pairs.
 */
package com.ralvirex.premiumapp3.services

import com.google.gson.Gson
import com.ralvirex.premiumapp3.AppTest
import com.ralvirex.premiumapp3.feeddata.AppEvent
import com.ralvirex.premiumapp3.feeddata.AppEventType
import com.ralvirex.premiumapp3.feeddata.AppEventType.Cancelled
import com.ralvirex.premiumapp3.feeddata.AppEventType.Dispatched
import com.ralvirex.premiumapp3.feeddata.AppEventType.DriverOffered
import com.ralvirex.premiumapp3.feeddata.AppEventType.DriverRejected
import com.ralvirex.premiumapp3.feeddata.AppEventType.FollowOnDriverAssigned
import com.ralvirex.premiumapp3.feeddata.AppEventType.LocationUpdate
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The rules the events and booking screens rest on: which event of a booking is kept, which are
 * worth showing, and which screen each booking state opens on.
 */
class BookingRulesTest : AppTest() {

    /**
     * Gson fills BookingContent as the server's JSON would, so status is given by its name as
     * text.
     */
    private fun booking(id: Int, status: String, isAsap: Boolean = true): BookingContent =
        Gson().fromJson("""{"bookingId": $id, "status": "$status", "isAsap": $isAsap}""", BookingContent::class.java)

    /**
     * All events fall on one day at whole minutes, so only their order in time matters.
     */
    private fun event(id: Int, type: AppEventType, status: BookingStatus, priority: Int, time: String) =
        AppEvent(type, id, status, null, priority, "2025-01-01T$time:00Z")

    private fun trim(vararg events: AppEvent): List<Pair<Int, AppEventType?>> {
        EventController.appEventQueue.addAll(events)
        EventController.trimEvents()
        return EventController.appEventQueue.map { it.bookingId to it.eventType }
    }

    @Test
    fun trimmingKeepsEachBookingsTopEventAndTakesItsStatus() {
        BookingListController.addBooking(booking(1, "Confirmed"))
        // Booking 1 keeps Dispatched, its highest priority at 3 over 2 and 1. Booking 2's two
        // events tie at 2, so the 10:05 DriverRejected wins. Booking 3's only event has priority 0
        // and is dropped.
        val kept = trim(
            event(1, DriverOffered, BookingStatus.DriverOffered, 2, "10:00"),
            event(1, Dispatched, BookingStatus.Dispatched, 3, "10:01"),
            event(1, LocationUpdate, BookingStatus.Dispatched, 1, "10:02"),
            // Of equal priorities the later wins; priority 0 is never shown.
            event(2, DriverOffered, BookingStatus.DriverOffered, 2, "10:00"),
            event(2, DriverRejected, BookingStatus.Confirmed, 2, "10:05"),
            event(3, Dispatched, BookingStatus.Dispatched, 0, "10:06"),
        )
        assertEquals(setOf(1 to Dispatched, 2 to DriverRejected), kept.toSet())
        // Booking 1 was added as Confirmed, so its Dispatched status now comes from the kept
        // event.
        assertEquals(BookingStatus.Dispatched, BookingListController.getBooking(1)!!.status)
    }

    @Test
    fun anEventIsShownOnlyWhenItChangesItsBookingsStatus() {
        BookingListController.addBooking(booking(1, "Dispatched"))
        BookingListController.addBooking(booking(2, "Dispatched"))
        BookingListController.addBooking(booking(3, "Cancelled"))
        // Booking 1 is already Dispatched and its event also says Dispatched, so the event is
        // dropped as no change. Booking 4 has no entry in the list, and its event is still kept.
        val kept = trim(
            event(1, FollowOnDriverAssigned, BookingStatus.Dispatched, 3, "10:00"),
            // Location updates always count, and so do cancellations in the first check after login.
            event(2, LocationUpdate, BookingStatus.Dispatched, 1, "10:00"),
            event(3, Cancelled, BookingStatus.Cancelled, 6, "10:00"),
            // A booking the app does not know yet.
            event(4, Dispatched, BookingStatus.Dispatched, 3, "10:00"),
        )
        assertEquals(setOf(2 to LocationUpdate, 3 to Cancelled, 4 to Dispatched), kept.toSet())
    }

    @Test
    fun eachBookingStateOpensItsScreen() {
        // Booking 3 is Confirmed but not ASAP and opens the confirmation. Booking 8 has no status
        // at all and opens no screen.
        val screens = mapOf(
            booking(2, "DriverOffered") to BookingScreen.AWAITING_DRIVER,
            booking(3, "Confirmed", isAsap = false) to BookingScreen.CONFIRMATION,
            booking(6, "Completed") to BookingScreen.TRACKING,
            booking(7, "PaymentRequired") to BookingScreen.PAY_AT_END,
            Gson().fromJson("""{"bookingId": 8}""", BookingContent::class.java) to BookingScreen.NONE,
        )
        // The message names the booking, so a failure shows which pair broke.
        screens.forEach { (booking, screen) -> assertEquals("booking ${booking.bookingId}", screen, BookingListController.getBookingScreen(booking)) }
        // The list shows live bookings first.
        assertEquals(listOf(4, 6), listOf(booking(6, "Completed"), booking(4, "Dispatched")).sortedWith(IndexedComparator(0)).map { (it as BookingContent).bookingId })
    }
}
