/*
 * Models the booking events the server lists. AppEvent names the booking, the event type and the
 * status before and after. CancellationCharge or NoFareCharge are read from its details string
 * when the type calls for one.
 */
package com.ralvirex.premiumapp3.feeddata

/**
 * Something that happened to one of the user's bookings, as GetAppEventsForUser lists it. The
 * server gives each event a priority (0 = not shown) and its time as a UTC string, which orders
 * events of equal priority. details is a JSON object for Cancelled (CancellationCharge) and NoFare
 * (NoFareCharge) events.
 */
class AppEvent(
    val eventType: AppEventType? = null,
    val bookingId: Int = 0,
    val status: BookingStatus? = null,
    val previousStatus: BookingStatus? = null,
    val priority: Int = 0,
    val dateTime: String = "",
    val details: String? = null,
)

/**
 * Cancelled and NoFare are the types whose details hold a charge object.
 */
enum class AppEventType {
    DriverOffered, DriverRejected, Dispatched, FollowOnDriverAssigned, VehicleArrived, LocationUpdate,
    Cancelled, NoFare, Completed, PaymentRequired
}

/**
 * Details of a Cancelled event; cancellationReason is "CancelledByAgent" when the operator
 * cancelled.
 */
class CancellationCharge(val cancellationReason: String? = null, val cancellationCharge: Double? = null, val currency: String? = null)

/**
 * Details of a NoFare event: what the passenger is charged for it.
 */
class NoFareCharge(val cancellationCharge: Double? = null, val currency: String? = null)
