/*
 * Of the three booking events only the cancellation carries data, its booking id. The other two
 * are bare signals, and their classes touch neither controller, only Bus.
 */
@file:Suppress("ClassName")

package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/*
 * The booking events. Each posts itself on the bus when it is constructed, once its fields are set.
 */

/** PlaceBookingController moved to another state; screens read it from the controller. */
class EVENT_PLACE_BOOKING_STATE {
    init {
        Bus.postEvent(this)
    }
}

/** The server cancelled the booking the passenger asked to cancel. */
class EVENT_BOOKING_CANCELLATION_RESPONSE(val bookingId: Int) {
    init {
        Bus.postEvent(this)
    }
}

/** BookingListController's bookings changed: the list came, or a booking was added or updated. */
class EVENT_BOOKING_LIST_UPDATED {
    init {
        Bus.postEvent(this)
    }
}
