/*
 * Keeps the map's markers, route, padding and camera target, and turns event-bus messages into
 * LiveData values that a map view observes. Handlers annotated with @Subscribe update private
 * state, such as the marker fields, bounds, lastLatLng and padding, and then post to the LiveData
 * fields. The view sends camera and lifecycle callbacks back through onMapReady, onMapLoaded,
 * onCameraMove and onCameraIdle. The current STATE, set by EVENT_MAP_CONFIG, decides which markers
 * belong in markersList, and refreshState brings that set and the camera in line with it. The
 * instance registers on the bus in init and unregisters in onCleared.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP
import com.ralvirex.premiumapp3.events.EVENT_CLEAR_TAXI_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_GET_SCREEN_POSITION
import com.ralvirex.premiumapp3.events.EVENT_GET_VEHICLE_MARKERS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_MAP_BOUNDS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_MAP_CONFIG
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE
import com.ralvirex.premiumapp3.events.EVENT_MAP_READY
import com.ralvirex.premiumapp3.events.EVENT_MOVE_MAP_POSITION
import com.ralvirex.premiumapp3.events.EVENT_PERMISSION_ACTION_REQUEST
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_SHOW_ROUTE
import com.ralvirex.premiumapp3.events.EVENT_TAXI_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_TRACKING_MARKERS
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING
import com.ralvirex.premiumapp3.services.AwaitingDriverController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.PlaceBookingController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.AddressMarker
import com.ralvirex.premiumapp3.utils.BaseMarker
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.utils.VehicleMarker
import com.ralvirex.premiumapp3.utils.bearingTo
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.ralvirex.premiumapp3.utils.post
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import org.greenrobot.eventbus.Subscribe
import org.koin.core.scope.Scope
import kotlin.math.abs

class MapViewModel : ViewModel(), DefaultLifecycleObserver {
    /**
     * Map padding in the order left, top, right, bottom; isSame compares all four sides and
     * returns false for null.
     */
    data class Padding(val left: Int, val top: Int, val right: Int, val bottom: Int) {
        fun isSame(other: Padding?): Boolean {
            if (other != null) {
                return left == other.left && right == other.right && top == other.top && bottom == other.bottom
            }
            return false
        }
    }

    /**
     * Positions sent to the view for the booking's stops; any of the four may be null.
     */
    data class BookingPoints(
        val pickup: LatLng?,
        val via1: LatLng?,
        val via2: LatLng?,
        val dropOff: LatLng?,
    )

    /**
     * Flags read by refreshState and the handlers. The vehicle marker shows under isTracking or
     * isDriverOffered, address markers under those two or isAwaitingDriver, and fleet cars under
     * showCars. useBounds gates bounds events, and isBooking, isTracking and isAwaitingDriver gate
     * move requests. For example, AWAITING_DRIVER shows addresses and cars but not the tracked
     * vehicle.
     */
    enum class STATE(
        val isTracking: Boolean,
        val isBooking: Boolean,
        val isLocationEnabled: Boolean,
        val useBounds: Boolean,
        val showCars: Boolean,
        val isAwaitingDriver: Boolean = false,
        val isDriverOffered: Boolean = false,
    ) {
        CURRENT_LOCATION(
            isTracking = false,
            isBooking = true,
            isLocationEnabled = true,
            useBounds = false,
            showCars = true,
            isAwaitingDriver = false,
            isDriverOffered = false,
        ),
        SET_ADDRESS(
            isTracking = false,
            isBooking = true,
            isLocationEnabled = true,
            useBounds = false,
            showCars = false,
            isAwaitingDriver = false,
            isDriverOffered = false,
        ),
        CONFIRMED_JOURNEY(
            isTracking = false,
            isBooking = true,
            isLocationEnabled = false,
            useBounds = true,
            showCars = true,
            isAwaitingDriver = false,
            isDriverOffered = false,
        ),
        PLACED_BOOKING(
            isTracking = false,
            isBooking = false,
            isLocationEnabled = true,
            useBounds = true,
            showCars = true,
            isAwaitingDriver = false,
            isDriverOffered = false,
        ),
        AWAITING_DRIVER(
            isTracking = false,
            isBooking = false,
            isLocationEnabled = true,
            useBounds = true,
            showCars = true,
            isAwaitingDriver = true,
            isDriverOffered = false,
        ),
        DRIVER_OFFERED(
            isTracking = false,
            isBooking = false,
            isLocationEnabled = true,
            useBounds = true,
            showCars = false,
            isAwaitingDriver = false,
            isDriverOffered = true,
        ),
        SET_JOURNEY(
            isTracking = false,
            isBooking = false,
            isLocationEnabled = false,
            useBounds = false,
            showCars = false,
            isAwaitingDriver = false,
            isDriverOffered = false,
        ),
        TRACK_BOOKING(
            isTracking = true,
            isBooking = false,
            isLocationEnabled = true,
            useBounds = true,
            showCars = false,
            isAwaitingDriver = false,
            isDriverOffered = false,
        ),
    }

    /**
     * Starts as CURRENT_LOCATION until an EVENT_MAP_CONFIG arrives.
     */
    private var state = STATE.CURRENT_LOCATION

    /**
     * The single tracked taxi, kept apart from the fleet markers in vehicleMarkers.
     */
    private var vehicleMarker: VehicleMarker? = null
    /**
     * Address markers may be held here while absent from markersList; refreshState adds or removes
     * them to match the state.
     */
    private var fobMarker: AddressMarker? = null
    private var pickupMarker: AddressMarker? = null
    private var via1Marker: AddressMarker? = null
    private var via2Marker: AddressMarker? = null
    private var dropOffMarker: AddressMarker? = null

    /**
     * Receives the markersList set itself each time addMarker or removeMarker runs.
     */
    val markersLiveData = SingleObserverConsumableLiveData<Set<BaseMarker>>()
    /**
     * A LinkedHashSet keeps insertion order and ignores a second add of the same marker, so
     * showMarker can be called repeatedly.
     */
    private val markersList = LinkedHashSet<BaseMarker>()

    val routeLiveData = MutableLiveData<PolylineOptions?>()
    /**
     * Kept so onMapReady can post the route again to a newly created map.
     */
    private var routeOptions: PolylineOptions? = null
    val locationEnabledLiveData = MutableLiveData<Boolean>()

    val sendScreenPositionLiveData = MutableLiveData<BookingPoints>()

    val mapPaddingLiveData = MutableLiveData<Padding?>()
    /**
     * Last padding posted; used to drop repeats and to post again in onMapReady.
     */
    private var padding: Padding? = null

    val showMapLiveData = MutableLiveData<Pair<Boolean, Boolean>>()

    /**
     * Camera target and zoom that refreshMap moves back to when no bounds are set.
     */
    private var lastLatLng: LatLng? = null
    private var lastZoom: Float = 0f
    private var animateMove = false

    /**
     * Posted as target, zoom and animationDuration.
     */
    val moveLocationLiveData = MutableLiveData<Triple<LatLng, Float, Int>>()
    /**
     * Posted as bounds, paddingBounds and animationDuration.
     */
    val moveBoundsLiveData = MutableLiveData<Triple<LatLngBounds, Int, Int>>()

    /**
     * When both corners are set, refreshMap fits these bounds instead of centring on lastLatLng;
     * EVENT_MOVE_MAP_POSITION clears them.
     */
    private var northEastBounds: LatLng? = null
    private var southWestBounds: LatLng? = null
    private var animationDuration: Int = 300
    private var paddingBounds: Int = 0

    /**
     * Pairs with the unregister in onCleared, so handlers run for the ViewModel's whole life.
     */
    init {
        Bus.registerSubscriber(this)
    }

    /**
     * Picks the night style string when SettingsController.isNightMode is true and the day style
     * otherwise; returns null when that string is null.
     */
    val mapStyle: MapStyleOptions?
        get() {
            var style: String?
            SettingsController.run {
                style = if (SettingsController.isNightMode) {
                    mapStyleNight
                } else {
                    mapStyle
                }
            }
            if (style != null) {
                return MapStyleOptions(style)
            }
            return null
        }

    /**
     * Removes address, tracked-vehicle and fleet markers; called from onDestroy.
     */
    private fun clear() {
        clearAddressesAndVehicle()
        clearVehicles()
    }

    /**
     * Empties all of markersList, fleet entries included, and detaches each address marker and the
     * vehicle marker. Nothing is posted, and the vehicleMarkers map keeps its entries.
     */
    private fun clearAddressesAndVehicle() {
        markersList.clear()
        fobMarker?.removeMarker()
        fobMarker = null
        pickupMarker?.removeMarker()
        pickupMarker = null
        via1Marker?.removeMarker()
        via1Marker = null
        via2Marker?.removeMarker()
        via2Marker = null
        dropOffMarker?.removeMarker()
        dropOffMarker = null
        vehicleMarker?.removeMarker()
        vehicleMarker = null
    }

    /**
     * A null input passes through as null, so callers can assign the result straight to a marker
     * field.
     */
    private fun <T : BaseMarker> addMarker(newMarker: T?): T? {
        if (newMarker == null) {
            return null
        }
        markersList.add(newMarker)
        post(markersLiveData, markersList)
        return newMarker
    }

    /**
     * Detaches the marker from the map, drops it from the set and posts the set; null is ignored.
     */
    private fun removeMarker(marker: BaseMarker?) {
        if (marker == null) {
            return
        }
        marker.removeMarker()
        markersList.remove(marker)
        post(markersLiveData, markersList)
    }

    @Subscribe
    fun handle(event: EVENT_CLEAR_TAXI_LOCATION) {
        clearAddressesAndVehicle()
    }

    /**
     * Records the settled camera so a later refreshMap returns to it, then builds an
     * EVENT_MAP_MOVE from the visible region's far-left and near-right corners and the target.
     */
    fun onCameraIdle(cameraPosition: CameraPosition, projection: Projection) {
        lastLatLng = cameraPosition.target
        lastZoom = cameraPosition.zoom
        EVENT_MAP_MOVE(
            projection.visibleRegion.farLeft, projection.visibleRegion.nearRight, lastLatLng
        )
    }

    /**
     * Runs on every camera move: updates marker zoom (subject to setZoom's threshold), passes the
     * centre to LocationController and sends screen positions again.
     */
    fun onCameraMove(cameraPosition: CameraPosition) {
        setZoom(cameraPosition.zoom)
        LocationController.setMapLatLng(cameraPosition.target)
        sendScreenPosition()
    }

    fun onCameraMoveStarted(reason: Int) {
        // The flag is true only when the move was started by a user gesture.
        EVENT_MAP_MOVE(reason == REASON_GESTURE)
    }

    override fun onCleared() {
        super.onCleared()
        Bus.unregisterSubscriber(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    /**
     * Removes the markers when the view's lifecycle ends; the ViewModel and its bus registration
     * stay.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        clear()
    }

    /**
     * Applies the current state once the map has loaded.
     */
    fun onMapLoaded() {
        refreshState()
    }

    /**
     * Resets zoom to 14 and posts padding again. A null-island lastLatLng is replaced by the
     * camera target, or by LocationController.bestLatLng if that target is also null island. Any
     * stored route is posted again.
     */
    fun onMapReady(cameraPosition: CameraPosition) {
        lastZoom = STANDARD_ZOOM_LEVEL
        setZoom(lastZoom)
        post(mapPaddingLiveData, padding)
        if (isNullIsland(lastLatLng)) {
            lastLatLng =
                cameraPosition.target.let { if (isNullIsland(it)) LocationController.bestLatLng else it }
        }
        routeOptions?.let {
            post(routeLiveData, it)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Builds EVENT_MAP_READY each time the owner resumes.
        EVENT_MAP_READY()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    /**
     * Bounds take priority. Failing that, a null-island target only seeds lastLatLng and a zoom of
     * 14 without posting, so the camera moves on the next refresh. Otherwise the camera centres on
     * lastLatLng. Exceptions are recorded, not rethrown.
     */
    private fun refreshMap() {
        try {
            when {
                southWestBounds != null && northEastBounds != null -> {
                    // Both corners are included, so build() has the two points it needs.
                    val builder = LatLngBounds.Builder()
                    builder.include(southWestBounds!!)
                    builder.include(northEastBounds!!)
                    post(
                        moveBoundsLiveData,
                        Triple(builder.build(), paddingBounds, animationDuration)
                    )
                }
                isNullIsland(lastLatLng) -> {
                    lastLatLng = LocationController.bestLatLng
                    lastZoom = STANDARD_ZOOM_LEVEL
                }
                else -> {
                    post(
                        moveLocationLiveData,
                        Triple(lastLatLng!!, lastZoom, animationDuration)
                    )
                }
            }
        } catch (e: Exception) {
            CrashlyticsController.recordException(e)
        }
    }

    /**
     * For example, DRIVER_OFFERED shows the vehicle and address markers and hides fleet cars,
     * while CURRENT_LOCATION shows only fleet cars. Location display and the camera are then
     * refreshed.
     */
    fun refreshState() {
        val isShowTracking = state.isTracking || state.isAwaitingDriver || state.isDriverOffered
        showMarker(state.isTracking || state.isDriverOffered, vehicleMarker)
        showMarker(isShowTracking, pickupMarker)
        showMarker(isShowTracking, via1Marker)
        showMarker(isShowTracking, via2Marker)
        showMarker(isShowTracking, dropOffMarker)
        showMarker(isShowTracking, fobMarker)
        vehicleMarkers.forEach { entry ->
            showMarker(state.showCars, entry.value)
        }
        setMyLocationEnabled(state.isLocationEnabled)
        refreshMap()
    }

    /**
     * A null marker is ignored; adding an already present marker leaves the set unchanged but
     * still posts it.
     */
    private fun showMarker(show: Boolean, marker: BaseMarker?) {
        if (marker != null) {
            if (show) {
                addMarker(marker)
            } else {
                removeMarker(marker)
            }
        }
    }

    @Subscribe
    fun handle(event: EVENT_TAXI_LOCATION) {
        updateVehicle(event.taxi)
    }

    @Subscribe
    fun handle(event: EVENT_TRACKING_MARKERS) {
        updateAddresses(
            event.fob,
            event.pickup,
            event.via1,
            event.via2,
            event.dropOff,
            event.eta,
            event.etaStage
        )
    }

    /**
     * Looks the controller up in the awaiting-driver scope on each call; the flag on the
     * controller limits registerCallback to once per controller instance.
     */
    private fun getAwaitingDriverController(): AwaitingDriverController {
        val scope: Scope = Bootstrap.getScope(Bootstrap.AWAITING_DRIVER_SCOPE)
        val controller = scope.get<AwaitingDriverController>()
        // Register the controller for scope callbacks only once
        if (!controller.isCallbackRegistered) {
            controller.isCallbackRegistered = true
            scope.registerCallback(controller)
        }
        return controller
    }

    /**
     * Sends stop positions only in CONFIRMED_JOURNEY, PLACED_BOOKING and AWAITING_DRIVER, each
     * read from a different controller; other states post nothing.
     */
    private fun sendScreenPosition() {
        when (state) {
            STATE.CONFIRMED_JOURNEY -> {
                BookingController.run {
                    post(
                        sendScreenPositionLiveData,
                        BookingPoints(pickupLatLng, via1LatLng, via2LatLng, destinationLatLng)
                    )
                }
            }
            STATE.PLACED_BOOKING -> {
                PlaceBookingController.run {
                    post(
                        sendScreenPositionLiveData,
                        BookingPoints(
                            fromAddressLatLng,
                            via1AddressLatLng,
                            via2AddressLatLng,
                            toAddressLatLng
                        )
                    )
                }
            }
            STATE.AWAITING_DRIVER -> {
                post(
                    sendScreenPositionLiveData,
                    BookingPoints(
                        getAwaitingDriverController().getFromAddressLatLng(),
                        getAwaitingDriverController().getVia1AddressLatLng(),
                        getAwaitingDriverController().getVia2AddressLatLng(),
                        getAwaitingDriverController().getToAddressLatLng()
                    )
                )
            }
            else -> {
            }
        }
    }

    private fun setMyLocationEnabled(enabled: Boolean) {
        // Does nothing for logged-out users. Without the location permission it calls
        // checkModulePermission with false and posts nothing, so the flag reaches the view only
        // when permission is held.
        if (ProfileController.isLoggedIn()) {
            if (PermissionsController.hasModulePermission(PermissionsController.Modules.Location)) {
                post(locationEnabledLiveData, enabled)
            } else {
                PermissionsController.checkModulePermission(PermissionsController.Modules.Location, false)
            }
        }
    }

    /**
     * Rebuilds each address marker from the latest tracking data and hands it to
     * updateAddressMarker, which either updates the existing marker or swaps it. A null position
     * gives no marker, so the old one is removed.
     */
    private fun updateAddresses(
        fob: LatLng?,
        pickup: LatLng?,
        via1: LatLng?,
        via2: LatLng?,
        dropOff: LatLng?,
        eta: Int?,
        etaStage: Int?,
    ) {
        val pickupColour =
            SettingsController.pickupColour
        val dropOffColour =
            SettingsController.dropOffColour
        // With one via, via1 takes the 50% blend. With two vias, via1 is 33% toward drop-off and
        // via2 is 33% from via1 toward drop-off, about 0.33 + 0.67 × 0.33 ≈ 55% overall.
        val middleColour = ColorUtils.blendARGB(pickupColour, dropOffColour, 0.5f)
        val middle1Colour = ColorUtils.blendARGB(pickupColour, dropOffColour, 0.33f)
        val middle2Colour = ColorUtils.blendARGB(middle1Colour, dropOffColour, 0.33f)

        // The fob marker uses the pickup colour, carries no ETA and passes true as its fourth
        // argument.
        val newFobMarker = if (fob != null) AddressMarker(
            fob,
            null,
            pickupColour,
            true
        ) else null
        fobMarker = updateAddressMarker(fobMarker, newFobMarker)
        val newPickup = if (pickup != null) AddressMarker(
            pickup,
            if (etaStage != null && etaStage == 0) eta else null,
            pickupColour
        ) else null
        pickupMarker = updateAddressMarker(pickupMarker, newPickup)
        val newVia1 = if (via1 != null) AddressMarker(
            via1,
            if (etaStage != null && etaStage == 1) eta else null,
            if (via2 != null) middle1Colour else middleColour
        ) else null
        via1Marker = updateAddressMarker(via1Marker, newVia1)
        val newVia2 = if (via2 != null) AddressMarker(
            via2,
            if (etaStage != null && etaStage == 2) eta else null, middle2Colour
        ) else null
        via2Marker = updateAddressMarker(via2Marker, newVia2)
        val newDropOff = if (dropOff != null) AddressMarker(
            dropOff,
            if ((via1 == null && etaStage != null && etaStage == 1) || (via2 == null && etaStage != null && etaStage == 2) || (etaStage != null && etaStage == 3)) eta else null,
            dropOffColour
        ) else null
        dropOffMarker = updateAddressMarker(dropOffMarker, newDropOff)
    }

    /**
     * While address markers show (tracking, awaiting or offered a driver), an existing marker is
     * updated in place so it is not re-added, and a new one is added. In any other
     * state, the old marker is removed and the new one is returned detached, so refreshState can
     * add it later if the state shows it.
     */
    private fun updateAddressMarker(
        currentMarker: AddressMarker?, newMarker: AddressMarker?
    ): AddressMarker? {
        return when {
            (state.isTracking || state.isAwaitingDriver || state.isDriverOffered) && newMarker != null -> {
                when {
                    currentMarker != null -> {
                        currentMarker.updateMarker(newMarker)
                        currentMarker
                    }
                    else -> {
                        addMarker(newMarker)
                    }
                }
            }
            else -> {
                removeMarker(currentMarker)
                newMarker
            }
        }
    }

    /**
     * A heading of -1f is replaced by the bearing from the previous marker position to the new
     * point, the way the car went. That can only happen when a marker already exists. A null
     * wrapper or a null-island point yields no marker.
     */
    private fun updateVehicle(newTaxiWrapper: TrackingViewModel.TaxiWrapper?) {
        val currentMarker = vehicleMarker
        val position = currentMarker?.position
        val newMarker =
            if (newTaxiWrapper != null && !isNullIsland(newTaxiWrapper.point)) VehicleMarker(
                newTaxiWrapper.point,
                if (position != null && newTaxiWrapper.heading == -1f) bearingTo(
                    position, newTaxiWrapper.point
                ) else newTaxiWrapper.heading,
                zoom,
                newTaxiWrapper.pulse,
                newTaxiWrapper.callSign, "",
                MIN_ZOOM,
                SHRINK_RATE,
            ) else null
        // While tracking, a null new marker leaves the existing one in place. While a driver is
        // offered, a changed key or a null marker replaces the current one. In other states the
        // old marker is removed and the new one is kept detached.
        when {
            state.isTracking -> {
                if (newMarker != null) {
                    if (currentMarker != null) {
                        // newMarker is only non-null when the wrapper is non-null, so the !! holds
                        // here.
                        currentMarker.updateMarker(newMarker, newTaxiWrapper!!.duration)
                    } else {
                        vehicleMarker = addMarker(newMarker)
                    }
                }
            }
            state.isDriverOffered -> {
                if (newMarker != null && currentMarker != null && currentMarker.key == newMarker.key) {
                    currentMarker.updateMarker(newMarker, newTaxiWrapper!!.duration)
                } else {
                    removeMarker(currentMarker)
                    vehicleMarker = addMarker(newMarker)
                }
            }
            else -> {
                removeMarker(currentMarker)
                vehicleMarker = newMarker
            }
        }
    }

    /**
     * Fleet car markers keyed by marker key; separate from the tracked vehicleMarker.
     */
    private val vehicleMarkers = LinkedHashMap<String, VehicleMarker>()
    /**
     * Builds a fresh map keyed by marker key; when two vehicles share a key, the later one wins.
     */
    private fun updateVehicles(vehicles: List<com.ralvirex.premiumapp3.feeddata.VehicleMarker>) {
        mutableMapOf<String, VehicleMarker>().apply {
            vehicles.map {
                VehicleMarker(
                    it.vehicleLatLng,
                    it.vehicleHeading,
                    zoom,
                    shouldPulse = false,
                    callSign = it.vehicleCallSign.orEmpty(),
                    vendorId = it.vehicleVendorId.orEmpty(),
                    MIN_ZOOM,
                    SHRINK_RATE
                )
            }.forEach { marker ->
                put(marker.key, marker)
            }
        }.let { freshMarkers ->
            if (state.showCars) {
                // Markers no longer present in the latest response
                val zombies = vehicleMarkers.filter { entry ->
                    !freshMarkers.containsKey(entry.key)
                }
                // Stale entries leave markersList without a post; the set is posted only if a
                // later addMarker runs.
                zombies.forEach { entry ->
                    markersList.remove(entry.value)
                    vehicleMarkers.remove(entry.key)?.removeMarker()
                }
                freshMarkers.forEach { entry ->
                    val marker = vehicleMarkers[entry.key]
                    // A marker still on the map is updated in place. Otherwise the fresh instance
                    // is added and replaces the entry.
                    if (marker != null && marker.isAddedToMap) {
                        marker.updateMarker(entry.value)
                    } else {
                        addMarker(entry.value)
                        vehicleMarkers[entry.key] = entry.value
                    }
                }
            } else {
                // With cars hidden, every fleet marker is removed and the fresh ones are stored
                // detached, ready for refreshState to add when the state shows cars.
                vehicleMarkers.forEach { entry ->
                    removeMarker(entry.value)
                }
                vehicleMarkers.clear()
                vehicleMarkers.putAll(freshMarkers)
            }
        }
    }

    /**
     * Shared zoom passed to new vehicle markers so their size matches the camera.
     */
    private var zoom = STANDARD_ZOOM_LEVEL
    private fun setZoom(value: Float) {
        // Changes of 0.05 or less are ignored. For example, 14.0 to 14.04 keeps 14.0, while 14.06
        // updates the tracked vehicle and every fleet marker.
        if (abs(value - zoom) > 0.05) {
            zoom = value
            vehicleMarker?.zoom = value
            vehicleMarkers.forEach { entry ->
                entry.value.zoom = value
            }
        }
    }

    /**
     * Detaches and forgets all fleet markers without posting markersLiveData.
     */
    private fun clearVehicles() {
        if (vehicleMarkers.isEmpty()) {
            return
        }
        vehicleMarkers.forEach { entry ->
            markersList.remove(entry.value)
            entry.value.removeMarker()
        }
        vehicleMarkers.clear()
    }

    @Subscribe
    fun handle(event: EVENT_GET_VEHICLE_MARKERS_RESPONSE) {
        // A response with a null list leaves the fleet unchanged.
        event.vehicleMarkers?.let {
            updateVehicles(it)
        }
    }

    @Subscribe
    fun handle(event: EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP) {
        // In AWAITING_DRIVER the current fleet stays; in any other state it is cleared until the
        // next vehicle response.
        when {
            state == STATE.AWAITING_DRIVER -> {

            }
            else -> {
                clearVehicles()
            }
        }
    }

    @Subscribe
    fun handle(event: EVENT_SHOW_ROUTE) {
        // A null route clears the line. Otherwise the points are drawn geodesic in the pickup
        // colour, 3 dp wide, with round caps and joints.
        val route = if (event.route != null) {
            PolylineOptions().addAll(event.route).startCap(RoundCap()).endCap(RoundCap())
                .geodesic(true).jointType(JointType.ROUND).color(
                    ContextCompat.getColor(
                        ApplicationInstance.context, R.color.pickup_colour
                    )
                ).width(UiUtility.getDPToPixels(3).toFloat())
        } else null
        // Stored before posting so onMapReady can restore it.
        routeOptions = route
        routeLiveData.postValue(route)
    }

    @Subscribe
    fun handle(event: EVENT_MAP_CONFIG) {
        // The new state takes effect immediately through refreshState.
        state = event.state
        refreshState()
    }

    @Subscribe
    fun handle(event: EVENT_UI_UPDATE_MAP_PADDING) {
        val newPadding = Padding(event.left, event.top, event.right, event.bottom)
        // An unchanged padding is not posted again.
        if (padding != null && padding!!.isSame(newPadding)) return
        padding = newPadding
        post(mapPaddingLiveData, padding)
    }

    @Subscribe
    fun handle(event: EVENT_SHOW_MAP) {
        post(showMapLiveData, Pair(event.isShow, event.isAnimate))
    }

    @Subscribe
    fun handle(event: EVENT_MAP_BOUNDS_UPDATED) {
        // Ignored in states without useBounds, so stored bounds stay as they were.
        if (!state.useBounds) {
            return
        }
        northEastBounds = event.northEastBounds
        southWestBounds = event.southWestBounds
        animationDuration = event.animationDuration
        paddingBounds = event.padding
        // refreshState fits the camera to the new bounds, and sendScreenPosition then reports the
        // stops.
        refreshState()
        sendScreenPosition()
    }

    @Subscribe
    fun handle(event: EVENT_MOVE_MAP_POSITION) {
        // Accepted in CURRENT_LOCATION, SET_ADDRESS, CONFIRMED_JOURNEY, AWAITING_DRIVER and
        // TRACK_BOOKING. PLACED_BOOKING, DRIVER_OFFERED and SET_JOURNEY ignore it, as does a
        // null-island point.
        if (!isNullIsland(event.latLng) && (state.isBooking || state.isTracking || state.isAwaitingDriver)) {
            // Bounds are cleared first; otherwise refreshMap would keep fitting them instead of
            // centring on the new point.
            southWestBounds = null
            northEastBounds = null
            animationDuration = event.duration
            paddingBounds = 0
            lastLatLng = event.latLng
            animateMove = event.animate
            lastZoom = event.zoom
            refreshState()
        }
    }

    @Subscribe
    fun handle(event: EVENT_PERMISSION_ACTION_REQUEST) {
        // Applies the state again, which re-checks the location permission in
        // setMyLocationEnabled.
        refreshState()
    }

    @Subscribe
    fun handle(event: EVENT_GET_SCREEN_POSITION) {
        sendScreenPosition()
    }

    companion object {
        /**
         * MIN_ZOOM and SHRINK_RATE are passed to every VehicleMarker; STANDARD_ZOOM_LEVEL is the
         * starting and reset zoom.
         */
        private const val SHRINK_RATE = 1.2f
        private const val MIN_ZOOM = 10f
        private const val STANDARD_ZOOM_LEVEL = 14f
    }
}
