/*
 * Keeps the passenger's address lists and the pickup at their position, fetching them through the
 * feeds and announcing changes through live data. Search and the GPS-pickup lookup share
 * GetAddressByQuery; their replies come back through the bus to handle, which tells them apart by
 * isFilter. Favourites and recent addresses are set in the feed callbacks, and the recents near a
 * position go through a cache keyed by that position. A log-out event empties the lists and the
 * cache.
 */
package com.ralvirex.premiumapp3.services

import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.feed.GetAddressByQuery
import com.ralvirex.premiumapp3.feed.GetFavourites
import com.ralvirex.premiumapp3.feed.GetRecentAddresses
import com.ralvirex.premiumapp3.feed.GetRecentAddressesForLocation
import com.ralvirex.premiumapp3.feed.SaveFavouriteAddress
import com.ralvirex.premiumapp3.feed.cache.CheckGetRecentAddressesForLocationCache
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe

/**
 * The passenger's addresses: the pickup at their position, the search, the recent addresses and
 * the saved places. Results are kept here and announced through the live data below.
 */
object AddressController {
    /**
     * The address at the passenger's position, which a new booking starts from.
     */
    var cachedGPSPickup: AppAddress? = null
        /**
         * Set only in handle, from an unfiltered lookup.
         */
        private set

    val gpsPickupLiveData = MutableLiveData<AppAddress>()
    val searchResultsLiveData = MutableLiveData<List<AppAddress>>()

    /**
     * Posted when the saved places or the recent addresses change.
     */
    val addressesChangedLiveData = MutableLiveData<Unit>()

    var recentAddresses: List<AppAddress> = emptyList()
        private set
    var recentAddressesForLocation: List<AppAddress> = emptyList()
        private set
    /**
     * Null until the first successful load and again after log-out, which tells "not loaded" apart
     * from "none saved".
     */
    private var favourites: List<FavouriteAddress>? = null
    private var search: Tasks.Deferred? = null
    private var favouritesRequest: Tasks.Deferred? = null

    /**
     * As an object, this starts on first use, so bus results are handled only after something has
     * touched it.
     */
    init {
        Bus.registerSubscriber(this)
    }

    fun getFavourites(): List<FavouriteAddress>? = favourites

    /**
     * The GPS pickup, or until it is known a pickup at the best known position.
     */
    val gpsPickup: AppAddress
        get() = cachedGPSPickup ?: currentLocationAddress()

    private fun currentLocationAddress() = LocationController.bestLatLng.let {
        AppAddress(displayText = ApplicationInstance.context.getString(R.string.current_location), latitude = it.latitude, longitude = it.longitude)
    }

    /**
     * A request still running is dropped, so an older list cannot replace a newer one.
     */
    fun sendGetFavouritesRequest() {
        favouritesRequest?.cancel()
        favouritesRequest = GetFavourites.perform {
            // A failed reply keeps the old list and posts nothing.
            if (it.isSuccess) {
                favourites = it.payload?.content
                addressesChangedLiveData.post()
            }
        }
    }

    /**
     * Saves the address under the saved place, then reads the places again so every list shows it.
     */
    fun saveFavourite(favourite: FavouriteAddress, address: AppAddress) {
        SaveFavouriteAddress.perform(favourite, address) {
            if (it.isSuccess) sendGetFavouritesRequest()
        }
    }

    fun sendGetRecentAddresses() {
        GetRecentAddresses.perform {
            if (it.isSuccess) {
                // A missing content list becomes empty rather than null.
                recentAddresses = it.payload?.content.orEmpty()
                addressesChangedLiveData.post()
            }
        }
    }

    /**
     * The recent addresses around the passenger; a place asked about before is answered from
     * CheckGetRecentAddressesForLocationCache.
     */
    fun sendGetRecentAddressesForLocation() {
        // Read once, so the cache key and the request use the same point even if the passenger
        // moves meanwhile.
        val latLng = LocationController.bestLatLng
        val cached = CheckGetRecentAddressesForLocationCache.get(latLng)
        if (cached != null) {
            recentAddressesForLocation = cached
            addressesChangedLiveData.post()
            return
        }
        GetRecentAddressesForLocation.perform(latLng) {
            if (it.isSuccess) {
                recentAddressesForLocation = it.payload?.content.orEmpty()
                CheckGetRecentAddressesForLocationCache.put(latLng, recentAddressesForLocation)
                addressesChangedLiveData.post()
            }
        }
    }

    /**
     * Searches the addresses near the passenger. A new search drops the one still running, so
     * only the latest text's results arrive.
     */
    fun searchAddress(query: String) {
        search?.cancel()
        // The result comes back to handle as a filtered GetAddressByQuery, not through a callback.
        search = GetAddressByQuery.perform(query, LocationController.bestLatLng, true)
    }

    /**
     * Looks up the address nearest the passenger's position for the GPS pickup.
     */
    fun updateGPSPickup() {
        // Not stored in search, so a later search never cancels it; the empty query and false make
        // it the unfiltered lookup.
        GetAddressByQuery.perform("", LocationController.bestLatLng, false)
    }

    /**
     * A filtered result is the passenger's search; an unfiltered one is the GPS pickup lookup,
     * which keeps the last pickup, or the position itself, when nothing is found. The booking's
     * pickup follows it while it is still the GPS pickup.
     */
    @Subscribe
    fun handle(result: GetAddressByQuery) {
        // A failed reply counts as no addresses: it empties the search list, or leaves the GPS
        // pickup as it was.
        val addresses = if (result.isSuccess) result.payload.content.orEmpty() else emptyList()
        if (result.isFilter) {
            searchResultsLiveData.post(addresses)
        } else {
            val previous = cachedGPSPickup
            // The first address found, else the last pickup, else a "current location" address at
            // the best known position.
            cachedGPSPickup = addresses.firstOrNull() ?: previous ?: currentLocationAddress()
            // The booking's pickup is replaced only when it is unset or still at the old GPS
            // pickup's point. For example, if the old pickup was at (51.5, -0.12) and the
            // booking's pickup is there too, it moves; a pickup the passenger chose elsewhere
            // stays.
            if (BookingController.pickupLatLng.let { it == null || it == previous?.latLng }) BookingController.setPickup(cachedGPSPickup)
            gpsPickupLiveData.post(cachedGPSPickup)
        }
    }

    /**
     * The next passenger must not see this one's places; home reads them afresh when it shows.
     */
    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        // Only the lists and the cache are cleared; the GPS pickup and the search results stay.
        favourites = null
        recentAddresses = emptyList()
        recentAddressesForLocation = emptyList()
        CheckGetRecentAddressesForLocationCache.clear()
    }
}
