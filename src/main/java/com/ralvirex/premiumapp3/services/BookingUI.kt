/*
 * Holds a booking's driver details as display strings. isSearching is true only when confirmed is
 * true and driverOffered is false.
 */
package com.ralvirex.premiumapp3.services

/**
 * What the awaiting-driver screen shows of its booking: whether a driver is still being searched
 * for or has been offered, and that driver's details.
 */
class BookingUI(
    private val confirmed: Boolean,
    private val driverOffered: Boolean,
    val driverName: String,
    val badgeId: String,
    val rating: String,
    val vehicleDetails: String,
) {
    fun isDriverOffered() = driverOffered

    fun isSearching() = confirmed && !driverOffered
}
