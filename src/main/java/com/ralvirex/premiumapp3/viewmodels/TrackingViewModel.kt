/*
 * Follows one booking by id. On each start, and on each EVENT_BOOKING_LIST_UPDATED, it reads the
 * booking from BookingListController and sends the booking's points to the map, plus its car while
 * the booking is active. An event message about this booking asks BookingListController to check
 * its status. On stop the car is cleared from the map.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_CLEAR_TAXI_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_MAP_CONFIG
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_TAXI_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_TRACKING_MARKERS
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE
import com.ralvirex.premiumapp3.services.BookingListController
import com.google.android.gms.maps.model.LatLng
import org.greenrobot.eventbus.Subscribe

/**
 * The booking details screen of one booking (PARAM_BOOKING_ID): keeps the booking fresh and puts
 * its driver's car and points on the map.
 */
class TrackingViewModel : BaseViewModel() {

    /**
     * The driver's car as the map draws it; pulse marks a driver only offered so far.
     */
    data class TaxiWrapper(val point: LatLng, val heading: Float, val duration: Long, val callSign: String, val pulse: Boolean)

    /**
     * 0 until setParameters runs; a Bundle without PARAM_BOOKING_ID leaves it 0.
     */
    private var bookingId = 0

    override fun setParameters(parameters: Bundle) {
        super.setParameters(parameters)
        bookingId = parameters.getInt(PARAM_BOOKING_ID)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SHOW_MAP(true)
        // Set before update, so the markers and the car go to a map that is already in the
        // tracking state.
        EVENT_MAP_CONFIG(MapViewModel.STATE.TRACK_BOOKING)
        update()
    }

    override fun onStop(owner: LifecycleOwner) {
        // The car is cleared before super so it does not stay on the map after the screen stops.
        EVENT_CLEAR_TAXI_LOCATION()
        super.onStop(owner)
    }

    /**
     * Any event of this booking may change it, so it is fetched again.
     */
    @Subscribe
    fun handle(event: EVENT_UI_USER_EVENT_MESSAGE) {
        // Messages for other bookings are ignored.
        if (event.event.bookingId == bookingId) BookingListController.sendCheckBookingStatus(bookingId)
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun handle(event: EVENT_BOOKING_LIST_UPDATED) {
        // Any change to the list may touch this booking, so the map is redrawn from the latest
        // copy.
        update()
    }

    private fun update() {
        // A booking missing from the list sends nothing to the map.
        val booking = BookingListController.getBooking(bookingId) ?: return
        // The pickup, the two vias and the drop-off are passed; the first value and the last two
        // are null here.
        EVENT_TRACKING_MARKERS(null, booking.fromAddressLatLng, booking.via1AddressLatLng, booking.via2AddressLatLng, booking.toAddressLatLng, null, null)
        val details = booking.vehicleDetails
        val point = details?.vehicleLatLng
        // The details give no heading (-1): the map turns the car the way it moved.
        if (booking.isActive && point != null)
            // The car is sent only while the booking is active and its location is known, with an
            // empty call sign when none is given, no pulse, and a duration of TAXI_MOVE_DURATION,
            // 1000 ms.
            EVENT_TAXI_LOCATION(TaxiWrapper(point, -1f, TAXI_MOVE_DURATION, details.driverCallSign.orEmpty(), false))
    }

    companion object {
        const val PARAM_BOOKING_ID = "BOOKING_ID"
        private const val TAXI_MOVE_DURATION = 1000L
    }
}
