/*
 * Holds one address with its coordinates and airport flag, serializable so a BookingContent that
 * holds it can be too.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

/**
 * An address as the server sends it and bookings carry it: its id, the text shown and its point.
 */
class AppAddress(
    var addressId: String? = null,
    var displayText: String? = null,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var isAirport: Boolean = false,
) : Serializable {
    /**
     * A new LatLng on each read, from the current coordinates.
     */
    val latLng: LatLng
        get() = LatLng(latitude, longitude)
}
