/*
 * Common contract that lets markers of different kinds be added and removed the same way; the map
 * may be null.
 */
package com.ralvirex.premiumapp3.utils

import com.google.android.gms.maps.GoogleMap

/**
 * Something MapViewModel shows on the map. Adding twice keeps one marker; removing takes it off
 * whatever map it is on.
 */
interface BaseMarker {
    fun addMarker(map: GoogleMap?)
    fun removeMarker()
}
