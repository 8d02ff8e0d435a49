/*
 * Checks the home map of a signed-in user: the vehicle markers around the known position, the
 * pickup address for that position, the search list with saved and recent places, and what follows
 * a granted location permission. A @Before hook seeds the account and auto-login token, so every
 * launch lands signed in on CurrentLocationFragment. The map is taken from the MapViewFragment's
 * MapView and read through its markers and layers. The positions a pick sets are read from
 * BookingController.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonParser
import com.ralvirex.premiumapp3.AppTest
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.utils.distanceTo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Home: the map with the stand-in's vehicles, the pickup at the passenger's position, the address
 * search and suggestions, and the location permission.
 */
class HomeMapTest : AppTest() {
    /** The map home draws on, as MapViewFragment gets it. */
    private fun map(): GoogleMap {
        var map: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentByTag("MapViewFragment")!!.view as MapView).getMapAsync { map = it }
        settle(50)
        return map!!
    }

    @Before
    fun signedIn() {
        server.accounts.addAccount("ann@example.com", "secret123", "Ann", "Lee")
        PreferencesController.autoLoginToken = server.newSession("ann@example.com")
    }

    @Test
    fun homeShowsTheNearbyVehiclesAndThePickupNearest() {
        launch()
        waitForScreen<CurrentLocationFragment>()
        val map = map()
        // The vehicles the server reports give five markers, and the wait lasts until all of them
        // are drawn.
        waitFor("the stand-in's five vehicles") { map.markers.size == 5 }
        // No location permission: the centre of the first country is the best known place.
        val centre = LocationController.bestLatLng
        // Every marker lies within 1500 of that centre, as the distanceTo extension measures it.
        assertTrue(map.markers.all { it.position.distanceTo(centre) < 1500 })
        // The pickup line shows the address the server gives for that centre.
        waitForText("Albert Square, Manchester M2 5DB")
    }

    @Test
    fun pickingASearchedAddressMakesItTheDestination() {
        // A recent address and a Work favourite, the latter built from one of the server's own
        // addresses, are seeded before launch so the empty search offers them.
        server.map.addRecent("ann@example.com", JsonParser.parseString(
            """{"displayText": "The Lowry, Pier 8, Salford Quays M50 3AZ", "latitude": 53.4707, "longitude": -2.2962}"""
        ))
        server.map.addFavourite("ann@example.com", FavouriteAddress.Category.Work.value, "Office", server.map.addresses[5])
        launch()
        waitForScreen<CurrentLocationFragment>()
        waitForText("Albert Square, Manchester M2 5DB")
        // With nothing typed the saved places and recent addresses are offered.
        waitForText("Office: University of Manchester")
        waitForText("The Lowry, Pier 8, Salford Quays M50 3AZ")

        type(R.id.currentLocationSearch, "airport")
        // Waiting for a second result shows the list has loaded before the chosen row is clicked.
        waitForText("Manchester Airport Terminal 2, Manchester M90 4TU")
        click("Manchester Airport Terminal 1, Manchester M90 1QX")

        waitForScreen<BookingFragment>()
        // The picked row's coordinates become the destination, while the pickup stays at the
        // position known before the search.
        assertEquals(LatLng(53.3650, -2.2730), BookingController.destinationLatLng)
        assertEquals(LatLng(53.4794, -2.2451), BookingController.pickupLatLng)
    }

    @Test
    fun grantedLocationPutsThePickupAtTheDevice() {
        launch()
        waitForScreen<CurrentLocationFragment>()
        // The map asks for location once home shows it.
        waitFor("the location request") {
            shadowOf(activity).lastRequestedPermission?.requestedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true
        }
        // Kept for its request code and permission list, which the answer below must echo.
        val request = shadowOf(activity).lastRequestedPermission
        // Granting in the shadow application and placing a GPS fix in the shadow LocationManager
        // before the callback means the app finds both as soon as it reacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 53.4776
            longitude = -2.2312
            time = System.currentTimeMillis()
        })
        // Results pair with the requested permissions by position: only the first is granted and
        // any second one is denied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))

        // The pickup moves to the address for the simulated fix, and the map then turns on its
        // my-location layer.
        waitForText("Manchester Piccadilly Station, Manchester M1 2QF")
        waitFor("the my-location layer") { map().isMyLocationEnabled }
    }
}
