/*
 * Lists the booking states and tells which ones are final.
 */
package com.ralvirex.premiumapp3.feeddata

/**
 * Where a booking stands, as the server names it. Confirmed is a placed booking still without a
 * driver; Completed, Cancelled and NoFare end it.
 */
enum class BookingStatus {
    Confirmed, DriverOffered, Dispatched, VehicleArrived, PaymentRequired, Completed, Cancelled, NoFare;

    /**
     * True for the three end states; for example, Dispatched is not finished.
     */
    val isFinished: Boolean
        get() = this == Completed || this == Cancelled || this == NoFare
}
