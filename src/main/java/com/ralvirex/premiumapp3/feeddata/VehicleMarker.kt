/*
 * Holds one nearby vehicle for the map, with its JSON names mapped to clearer properties.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

/**
 * A vehicle near the asked point: where it is, which way it heads and whose it is.
 */
class VehicleMarker {
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    @SerializedName("heading")
    var vehicleHeading: Float = 0f

    @SerializedName("callSign")
    var vehicleCallSign: String? = null

    @SerializedName("vendorId")
    var vehicleVendorId: String? = null

    /**
     * A new LatLng on each read, from the current coordinates.
     */
    val vehicleLatLng: LatLng
        get() = LatLng(latitude, longitude)
}
