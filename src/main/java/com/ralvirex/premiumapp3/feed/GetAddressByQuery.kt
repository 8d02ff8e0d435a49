package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetAddressByQueryResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetAddressByQuery: BaseClass() {
    @SerializedName("AppGetAddressesByQueryResult")
    lateinit var payload: GetAddressByQueryResult

    /**
     * Throws if "filter" is absent or not a Boolean; perform always sets it.
     */
    val isFilter: Boolean
        get() = parameters["filter"] as Boolean

    /**
     * Success needs the payload set, its content set and the server's success flag.
     */
    override val isSuccess: Boolean
        get() = this::payload.isInitialized && payload.isContentInitialised && payload.isSuccess

    companion object {
        // BODY
        private const val QUERY = "query"
        /**
         * Sent as numbers in the body, not in the parameters.
         */
        private const val LATITUDE = "latitude"
        private const val LONGITUDE = "longitude"
        // PARAMS
        private const val FILTER = "filter"

        /**
         * Search address by query
         * @param queryAddress query string for searching address
         * @param latLng location for searching nearest addresses matching the query
         * @param filter filter flag kept in the request parameters
         */
        fun perform(queryAddress: String, latLng: LatLng, filter: Boolean): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.addressByQuery)
            .setBody(mutableMapOf(
                QUERY to queryAddress,
                LATITUDE to latLng.latitude,
                LONGITUDE to latLng.longitude
            )).setParameters(mutableMapOf(
                QUERY to queryAddress,
                FILTER to filter
            )).build(GetAddressByQuery::class)
            .let { download ->
                Tasks.Deferred(
                    download,
                    CoroutineScope(Dispatchers.IO).async {
                        val event = download.doInBackground()
                        // Result is delivered on the main thread
                        withContext(Dispatchers.Main) {
                            // No response handler, so the result goes to the bus
                            if (!event.isCancelled)
                                // Cancelled results are dropped and never reach the bus.
                                Bus.postEvent(event)
                        }
                    }
                )
            }
    }
}
