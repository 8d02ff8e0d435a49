/*
 * Sends a point's coordinates and gives the result to the handler on the main thread. Success
 * needs the same three checks as the plain recent-address list.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.ListResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

/**
 * The passenger's recent addresses around a point, nearest first: the suggestions for a trip from
 * there.
 */
class GetRecentAddressesForLocation : BaseClass() {
    @SerializedName("GetRecentAddressesForLocationResult")
    var payload: ListResult<AppAddress>? = null

    override val isSuccess: Boolean
        get() = super.isSuccess && payload?.isSuccess == true && payload?.isContentInitialised == true

    companion object {
        fun perform(latLng: LatLng, responseHandler: (GetRecentAddressesForLocation) -> Unit): Tasks.Deferred =
            Tasks.Builder().setUrl(AppGlobals.recentAddressesForLocation)
                .setBody(mapOf("latitude" to latLng.latitude, "longitude" to latLng.longitude))
                .build(GetRecentAddressesForLocation::class).performDownload(responseHandler)
    }
}
