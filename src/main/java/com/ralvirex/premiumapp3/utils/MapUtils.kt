/*
 * Map geometry and device helpers built on Location.distanceBetween. Each extension is a thin
 * wrapper around a top-level function and is renamed on the JVM where the two would clash.
 */
package com.ralvirex.premiumapp3.utils

import android.app.ActivityManager
import android.content.Context
import android.location.Location
import com.google.android.gms.maps.model.LatLng

/**
 * Initial great-circle bearing from [from] to [to], in degrees clockwise from north, 0 to 360.
 */
fun bearingTo(from: LatLng, to: LatLng): Float {
    // distanceBetween writes the initial bearing at index 1 only when the array has room for it.
    val results = FloatArray(2)
    Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results)
    // distanceBetween gives -180 to 180; adding 360 and taking the remainder turns -90 into 270
    // and leaves 90 at 90.
    return (results[1] + 360).rem(360)
}

@JvmName("bearingToExtension")
fun LatLng.bearingTo(other: LatLng): Float = bearingTo(this, other)

/**
 * Distance in metres along the earth's surface.
 */
fun LatLng.distanceTo(other: LatLng): Float {
    val results = FloatArray(1)
    Location.distanceBetween(latitude, longitude, other.latitude, other.longitude, results)
    return results[0]
}

/**
 * 0,0 is what an unknown position reads as, so it counts as no position, as null does.
 */
fun isNullIsland(latLng: LatLng?): Boolean = latLng == null || (latLng.latitude == 0.0 && latLng.longitude == 0.0)

@JvmName("isNullIslandExtension")
fun LatLng?.isNullIsland(): Boolean = isNullIsland(this)

/**
 * The fraction is cut off, not rounded, so 2.75 px becomes 2.
 */
fun getDpToPx(dp: Int): Int = UiUtility.getDPToPixels(dp).toInt()

/**
 * Devices that report themselves as low-RAM skip the heavier animations.
 */
fun isLowMemoryDevice(context: Context): Boolean =
    context.getSystemService(ActivityManager::class.java)?.isLowRamDevice == true

/**
 * The getter of a property named isLowMemoryDevice would take the function's name, hence the
 * separate JVM name.
 */
val Context.isLowMemoryDevice: Boolean
    @JvmName("isLowMemoryDeviceProperty")
    get() = isLowMemoryDevice(this)
