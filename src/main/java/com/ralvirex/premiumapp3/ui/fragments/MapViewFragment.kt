/*
 * Hosts a Google MapView and mirrors MapViewModel onto it. The MapView is created with the view,
 * and its onCreate, onResume, onPause and onDestroy calls are forwarded. Once the map arrives
 * asynchronously, onMapReady hands camera events to the view model and starts observing its
 * LiveData: markers, route, padding, visibility, camera moves, my-location and screen-position
 * requests. The drawn state lives in shownMarkers and route. onDestroyView resets both along with
 * mapView, and the async callback checks mapView so a map delivered after the view is gone is
 * never used.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.events.EVENT_SCREEN_POSITION
import com.ralvirex.premiumapp3.utils.BaseMarker
import com.ralvirex.premiumapp3.viewmodels.MapViewModel
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.Polyline

/**
 * The map behind the screens. It shows what MapViewModel holds and reports the camera back to it;
 * ShowMapAction adds it once into R.id.mapFragmentContainer.
 */
class MapViewFragment : Fragment() {
    companion object {
        /**
         * Length of the fade in milliseconds when showMap animates.
         */
        private const val FADE_DURATION = 300L
    }

    /**
     * Lazy without locking; it is first read in onCreate, and the view model is scoped to this
     * fragment.
     */
    private val viewModel: MapViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[MapViewModel::class.java]
    }

    /**
     * Null outside the view's lifetime, because onDestroyView clears it.
     */
    private var mapView: MapView? = null

    /**
     * What was last put on the map, so markers that leave the view model's set are taken off.
     */
    private val shownMarkers = LinkedHashSet<BaseMarker>()
    /**
     * The polyline currently drawn, which is removed before the next route is added.
     */
    private var route: Polyline? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model observes the fragment's lifecycle from creation onwards.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MapView(requireContext()).also {
            // The MapView needs its own lifecycle calls, starting with onCreate and the saved
            // state.
            it.onCreate(savedInstanceState)
            mapView = it
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView?.getMapAsync { googleMap ->
            // The view may have gone before the map was handed over.
            if (mapView != null) onMapReady(googleMap)
        }
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        // Paused before super so the map stops ahead of the fragment, the reverse of the order in
        // onResume.
        mapView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // Destroys the map and drops every reference. Markers and the polyline belonged to the
        // destroyed map, so they are forgotten rather than removed.
        mapView?.onDestroy()
        mapView = null
        route = null
        shownMarkers.clear()
        super.onDestroyView()
    }

    private fun onMapReady(googleMap: GoogleMap) {
        // Each listener forwards the current camera position, and the idle listener also passes
        // the projection.
        googleMap.setMapStyle(viewModel.mapStyle)
        googleMap.setOnCameraIdleListener { viewModel.onCameraIdle(googleMap.cameraPosition, googleMap.projection) }
        googleMap.setOnCameraMoveListener { viewModel.onCameraMove(googleMap.cameraPosition) }
        googleMap.setOnCameraMoveStartedListener { viewModel.onCameraMoveStarted(it) }
        googleMap.setOnMapLoadedCallback { viewModel.onMapLoaded() }
        viewModel.onMapReady(googleMap.cameraPosition)
        observe(googleMap)
    }

    private fun observe(googleMap: GoogleMap) {
        // The observers follow the view's lifecycle, so they stop when the view is destroyed.
        val owner = viewLifecycleOwner
        viewModel.markersLiveData.observe(owner) { markers ->
            // The view model posts its own set each time, so a copy is kept.
            (shownMarkers - markers).forEach { it.removeMarker() }
            shownMarkers.clear()
            shownMarkers.addAll(markers)
            markers.forEach { it.addMarker(googleMap) }
        }
        viewModel.routeLiveData.observe(owner) { options ->
            route?.remove()
            route = options?.let { googleMap.addPolyline(it) }
        }
        // Null padding leaves the map's padding as it was.
        viewModel.mapPaddingLiveData.observe(owner) { padding ->
            padding?.let { googleMap.setPadding(it.left, it.top, it.right, it.bottom) }
        }
        viewModel.showMapLiveData.observe(owner) { (show, animate) -> showMap(show, animate) }
        // Zooms to a point; a duration of 0 or less jumps there.
        viewModel.moveLocationLiveData.observe(owner) { (latLng, zoom, duration) ->
            move(googleMap, CameraUpdateFactory.newLatLngZoom(latLng, zoom), duration)
        }
        // Fits the bounds with the given padding in pixels.
        viewModel.moveBoundsLiveData.observe(owner) { (bounds, padding, duration) ->
            move(googleMap, CameraUpdateFactory.newLatLngBounds(bounds, padding), duration)
        }
        viewModel.locationEnabledLiveData.observe(owner) { googleMap.isMyLocationEnabled = it }
        // Missing points are skipped, and the screen positions go out in the order pickup, vias,
        // drop-off.
        viewModel.sendScreenPositionLiveData.observe(owner) { points ->
            val projection = googleMap.projection
            EVENT_SCREEN_POSITION(
                listOfNotNull(points.pickup, points.via1, points.via2, points.dropOff).map { projection.toScreenLocation(it) }
            )
        }
    }

    private fun move(googleMap: GoogleMap, update: CameraUpdate, duration: Int) {
        // A positive duration animates for that many milliseconds; otherwise the camera moves at
        // once.
        if (duration > 0) googleMap.animateCamera(update, duration, null) else googleMap.moveCamera(update)
    }

    /**
     * Fades the map in or out; a hidden map is INVISIBLE, so it keeps its size and camera.
     */
    private fun showMap(show: Boolean, animate: Boolean) {
        val view = view ?: return
        // Cancelling a running fade first stops an earlier fade-out's end action, which runs only
        // when an animation ends normally, from hiding a map that is now being shown.
        view.animate().cancel()
        // The map becomes visible before fading in so the fade can be seen; hiding waits for the
        // fade to end.
        if (show) view.visibility = View.VISIBLE
        view.animate().alpha(if (show) 1f else 0f).setDuration(if (animate) FADE_DURATION else 0L).withEndAction {
            if (!show) view.visibility = View.INVISIBLE
        }
    }
}
