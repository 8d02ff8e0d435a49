/*
 * Builds the request from a point, then runs executeVehicleMarkers on an IO coroutine instead of
 * performDownload, with a callback that turns the result into the marker event. No caller handler
 * is involved; the returned Deferred pairs the download with that job.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.events.EVENT_GET_VEHICLE_MARKERS_RESPONSE
import com.ralvirex.premiumapp3.feeddata.ListResult
import com.ralvirex.premiumapp3.feeddata.VehicleMarker
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * The vehicles near a point. The result reaches the map as EVENT_GET_VEHICLE_MARKERS_RESPONSE,
 * with no list when the request failed.
 */
class GetVehicleMarkers : BaseClass() {
    @SerializedName("GetVehicleMarkersResult")
    var payload: ListResult<VehicleMarker>? = null

    override val isSuccess: Boolean
        get() = super.isSuccess && payload?.isSuccess == true && payload?.isContentInitialised == true

    companion object {
        fun perform(latLng: LatLng): Tasks.Deferred {
            val download = Tasks.Builder().setUrl(AppGlobals.vehicleMarkers)
                .setBody(mapOf("latitude" to latLng.latitude, "longitude" to latLng.longitude))
                .build(GetVehicleMarkers::class)
            return Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async {
                // takeIf gives the content only when isSuccess holds, so a failed or partial reply
                // sends null, not a list. The cast holds only if the result passed back is this
                // class.
                executeVehicleMarkers(download) { result ->
                    EVENT_GET_VEHICLE_MARKERS_RESPONSE((result as GetVehicleMarkers).payload?.content?.takeIf { result.isSuccess })
                }
            })
        }
    }
}
