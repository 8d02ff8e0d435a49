/*
 * Supplies positions to the map and the booking flow. currentLatLng reads the newest last-known
 * fix from the system, and bestLatLng falls back through the map centre stored by setMapLatLng and
 * then a default for the first served country. 0,0 means "no position" throughout, and each getter
 * works it out again on every read.
 */
package com.ralvirex.premiumapp3.services

import android.location.LocationManager
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.google.android.gms.maps.model.LatLng

/**
 * Where the passenger is. The device's position comes from the system's last known location,
 * read each time it is asked for, once location is permitted.
 */
object LocationController {
    private val NULL_ISLAND = LatLng(0.0, 0.0)

    /**
     * Where to centre on when nothing better is known, by the first country the app serves: the
     * operator's city for GB.
     */
    private val COUNTRY_CENTRES = mapOf(
        "GB" to LatLng(53.4808, -2.2426),
        "IE" to LatLng(53.3498, -6.2603),
        "US" to LatLng(40.7128, -74.0060),
    )

    private var mapLatLng: LatLng? = null

    /**
     * The device's last known position, the newest of its providers'; 0,0 when there is none or
     * location is not permitted.
     */
    val currentLatLng: LatLng
        get() {
            // Checked first, so without permission the system is not asked at all.
            if (!PermissionsController.hasModulePermission(PermissionsController.Modules.Location)) return NULL_ISLAND
            val manager = ApplicationInstance.context.getSystemService(LocationManager::class.java) ?: return NULL_ISLAND
            val location = try {
                // Only enabled providers are asked. Of their fixes, the one with the newest time
                // wins regardless of accuracy, and a provider without a fix is skipped.
                manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            } catch (exception: SecurityException) {
                null
            }
            return location?.let { LatLng(it.latitude, it.longitude) } ?: NULL_ISLAND
        }

    /**
     * The device's position, else the map's centre, else the first country's centre.
     */
    val bestLatLng: LatLng
        get() = currentLatLng.takeUnless { it.isNullIsland() }
            ?: mapLatLng.takeUnless { it.isNullIsland() }
            ?: COUNTRY_CENTRES[SettingsController.applicableCountryCodesList.firstOrNull()]
            ?: NULL_ISLAND

    fun setMapLatLng(latLng: LatLng) {
        mapLatLng = latLng
    }
}
