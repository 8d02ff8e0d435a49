/*
 * Checks the map marker rules under Robolectric. VehicleMarker's sprite number, rotation and size
 * are called directly. Marker movement and the view model's marker list are driven through the
 * main looper: idle runs the posted work, and idleFor also advances the clock so animations
 * finish. newMap gets a real GoogleMap from a MapView, and moved turns metres into degrees so that
 * each test moves by a known distance. Every test builds its own markers and view model; only the
 * EVENT_* functions and the main looper are shared with the app.
 */
package com.ralvirex.premiumapp3.utils

import android.animation.ValueAnimator
import android.os.Looper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.AppTest
import com.ralvirex.premiumapp3.events.EVENT_MAP_CONFIG
import com.ralvirex.premiumapp3.events.EVENT_TAXI_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_TRACKING_MARKERS
import com.ralvirex.premiumapp3.viewmodels.MapViewModel
import com.ralvirex.premiumapp3.viewmodels.TrackingViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.math.pow

/**
 * The rules the map's markers rest on: sprite and offset by heading, size by zoom, how a marker
 * follows a moving vehicle, and the null-island, bearing and distance helpers.
 */
class MapRulesTest : AppTest() {
    private val start = LatLng(53.48, -2.24)

    /**
     * Only position, heading, zoom and pulse vary, so markers built here differ in nothing else.
     */
    private fun vehicle(at: LatLng = start, heading: Float = 0f, zoom: Float = 14f, pulse: Boolean = false) =
        VehicleMarker(at, heading, zoom, pulse, "C1", "1", 10f, 1.2f)

    private fun newMap(): GoogleMap {
        var map: GoogleMap? = null
        // getMapAsync answers through the main looper, so the looper must be idled before map is
        // read; without that, map stays null and the !! throws.
        MapView(RuntimeEnvironment.getApplication()).getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        return map!!
    }

    /** About [metres] north and east of [from]. */
    private fun moved(from: LatLng, north: Double, east: Double) =
        LatLng(from.latitude + north / 111_320, from.longitude + east / (111_320 * Math.cos(Math.toRadians(from.latitude))))

    @Test
    fun spriteAndOffsetFollowTheHeading() {
        with(vehicle()) {
            // Headings map to 24 sprites of 15° each, numbered downward as the heading turns
            // clockwise: 0 gives 1, 15 gives 24, and 345 gives 2. For 100, the nearest step is
            // 105, which is sprite 18, leaving a turn of -5°; 90 falls exactly on a step and needs
            // none.
            assertEquals(1, getVehicleNumber(0f))
            assertEquals(24, getVehicleNumber(15f))
            assertEquals(2, getVehicleNumber(345f))
            assertEquals(18, getVehicleNumber(100f))
            assertEquals(-5f, getMarkerRotation(100f), 0.001f)
            assertEquals(0f, getMarkerRotation(90f), 0.001f)
        }
        // The rotation is brought into 0 to 360: -30 becomes 330, and 370 becomes 10.
        assertEquals(330f, vehicle(heading = -30f).rotation, 0.001f)
        assertEquals(10f, vehicle(heading = 370f).rotation, 0.001f)
    }

    @Test
    fun iconShrinksBelowTheMinimumZoom() {
        val full = UiUtility.getDPToPixels(60).toInt()
        // At zoom 12 the icon has its full 60 dp. At zoom 5 it is scaled by 0.5 to the power 1.2,
        // about 0.435 of full.
        assertEquals(full, vehicle().getVehicleSize(12f))
        assertEquals((full * 0.5f.pow(1.2f)).toInt(), vehicle().getVehicleSize(5f))
    }

    @Test
    fun markerFollowsTheVehicle() {
        val map = newMap()
        val marker = vehicle().apply { addMarker(map) }
        // Under 25 m is left alone.
        marker.updateMarker(vehicle(moved(start, 20.0, 0.0), 200f))
        // LatLng compares by value, so the marker must not have moved at all.
        assertEquals(start, marker.position)
        // 100 m east: it glides there and turns to the way it went.
        val east = moved(start, 0.0, 100.0)
        marker.updateMarker(vehicle(east, 0f))
        // Six seconds of looper time let the glide finish. The rotation then comes from the
        // bearing of the move, 90° for due east, not from the heading of 0 that was passed in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(east, marker.position)
        assertEquals(90f, marker.rotation, 1f)
        // The marker on the map itself moved, not only the object's position.
        assertEquals(east, map.markers.single().position)
        // Over 500 m it jumps, keeping the heading it was given.
        val far = moved(start, 2000.0, 0.0)
        marker.updateMarker(vehicle(far, 180f))
        // No looper idling is needed here, because the jump takes effect at once.
        assertEquals(far, marker.position)
        assertEquals(180f, marker.rotation, 0.001f)
    }

    @Test
    fun trackedVehicleWithoutAHeadingFacesTheWayItWent() {
        val viewModel = MapViewModel()
        val shown = mutableListOf<Set<BaseMarker>>()
        // observeForever delivers without a lifecycle owner. Each value is copied into a new set,
        // so later changes to the list do not alter what was recorded.
        viewModel.markersLiveData.observeForever { shown += it.toSet() }
        EVENT_MAP_CONFIG(MapViewModel.STATE.TRACK_BOOKING)
        EVENT_TAXI_LOCATION(TrackingViewModel.TaxiWrapper(start, 0f, 1000, "C1", false))
        // The second position is 1000 m south with a heading of -1, so the car's rotation comes
        // from the way it went: due south, 180°.
        EVENT_TAXI_LOCATION(TrackingViewModel.TaxiWrapper(moved(start, -1000.0, 0.0), -1f, 1000, "C1", false))
        shadowOf(Looper.getMainLooper()).idle()
        val car = shown.last().filterIsInstance<VehicleMarker>().single()
        assertEquals(180f, car.rotation, 1f)
    }

    @Test
    fun addressMarkersStayShownWhenUpdatedWhileADriverIsOffered() {
        val viewModel = MapViewModel()
        val shown = mutableListOf<Set<BaseMarker>>()
        viewModel.markersLiveData.observeForever { shown += it.toSet() }
        // The same state and pickup are sent twice; the update must neither drop nor duplicate the
        // address marker, so exactly one remains.
        repeat(2) {
            EVENT_MAP_CONFIG(MapViewModel.STATE.DRIVER_OFFERED)
            EVENT_TRACKING_MARKERS(null, start, null, null, null, null, null)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, shown.last().count { it is AddressMarker })
    }

    @Test
    fun aPulseTurnedOnOffTheMapStopsWithTheMarker() {
        val map = newMap()
        // Animations already running are counted first so that only the pulse's own animation is
        // checked. The pulse is turned on before the marker is on a map, and removing the marker
        // must bring the count back to where it started.
        val running = ValueAnimator.getCurrentAnimationsCount()
        val marker = vehicle()
        marker.updateMarker(vehicle(pulse = true))
        marker.addMarker(map)
        marker.removeMarker()
        assertEquals(running, ValueAnimator.getCurrentAnimationsCount())
    }
}
