/*
 * Holds one process-wide map from a rounded latitude and longitude to the address list last stored
 * there. get returns null on a miss, put overwrites, and clear empties everything. Nothing here
 * removes a single entry.
 */
package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.google.android.gms.maps.model.LatLng
import kotlin.math.roundToLong

/**
 * The recent addresses already fetched for a place, checked before GetRecentAddressesForLocation
 * is sent again. Points within about 100 m share an entry. A finished booking changes the recent
 * addresses, so EventController clears it then.
 */
object CheckGetRecentAddressesForLocationCache {
    private val entries = mutableMapOf<Pair<Long, Long>, List<AppAddress>>()

    /**
     * Multiplying by 1000 and rounding groups points by 0.001 degrees. 51.5068 and 51.5072 both
     * give 51507, while 51.5078 gives 51508, so close points on either side of a boundary miss
     * each other.
     */
    private fun key(latLng: LatLng) = Pair((latLng.latitude * 1000).roundToLong(), (latLng.longitude * 1000).roundToLong())

    /**
     * All three methods lock the same object, so two threads never touch the private map at once.
     */
    @Synchronized
    fun get(latLng: LatLng): List<AppAddress>? = entries[key(latLng)]

    @Synchronized
    fun put(latLng: LatLng, addresses: List<AppAddress>) {
        entries[key(latLng)] = addresses
    }

    @Synchronized
    fun clear() {
        entries.clear()
    }
}
