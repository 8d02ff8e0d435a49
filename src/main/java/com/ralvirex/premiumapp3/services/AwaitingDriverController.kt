/*
 * Drives the screen shown while a booking waits for a driver. It keeps one booking id, posts text,
 * bitmaps and booking details to LiveData observers, and fires map and marker events while that
 * booking stays on the awaiting-driver screen. start sets the id and runs the cancel,
 * confirmation, map and marker steps in order, and a user-event message for the same booking runs
 * those steps again. Three stored TimerTasks share the controller's state: one reveals cancel, one
 * rechecks confirmation and one refreshes the map; onScopeClose cancels all three. Once the
 * booking leaves the awaiting-driver screen, checkBookingState either opens the booking screen or
 * plays the found-driver animation.
 */
package com.ralvirex.premiumapp3.services

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_DRIVER_BITMAP_LOADED
import com.ralvirex.premiumapp3.events.EVENT_MAP_BOUNDS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_MAP_CONFIG
import com.ralvirex.premiumapp3.events.EVENT_MOVE_MAP_POSITION
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_TAXI_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_TRACKING_MARKERS
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE
import com.ralvirex.premiumapp3.events.EVENT_VEHICLE_BITMAP_LOADED
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.utils.getDpToPx
import com.ralvirex.premiumapp3.utils.isLowMemoryDevice
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.ralvirex.premiumapp3.utils.post
import com.ralvirex.premiumapp3.utils.toCalendar
import com.ralvirex.premiumapp3.viewmodels.MapViewModel
import com.ralvirex.premiumapp3.viewmodels.TrackingViewModel
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import java.util.Calendar
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe
import org.koin.core.scope.Scope

class AwaitingDriverController : BaseController() {

    companion object {
        /**
         * Interval in milliseconds between map refreshes scheduled by updateMapLocations.
         */
        private const val TIMER_DELAY = 10000L
        /**
         * Seconds added to the booking date before cancel is shown.
         */
        private const val SHOW_CANCEL_DELAY = 30
        private const val MAP_ANIMATION_DURATION = 1500
        /**
         * Zoom level used when the map moves to a single location rather than fitting bounds.
         */
        private const val MAP_ZOOM = 16f
    }

    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.TRACKING }

    /**
     * Set only by start; while it is null, getBooking returns null, so every handler and update
     * step does nothing.
     */
    var bookingId: Int? = null
        private set

    val updateMessage = MutableLiveData<String>()
    val updateVehicleName = MutableLiveData<String>()
    val updateVehicleBitmap = MutableLiveData<Bitmap>()
    val updateDriverBitmap = MutableLiveData<Bitmap>()
    val updateBooking = MutableLiveData<BookingUI>()
    val showCancel = MutableLiveData<Boolean>()
    /**
     * Both consumable events are posted together by checkBookingState when a driver is found and
     * the tracking animation should play.
     */
    val showBookingSuccess = SingleObserverConsumableLiveData<Unit>()
    val showFoundDriver = SingleObserverConsumableLiveData<Unit>()

    private var timeToCancelTimer: TimerTask? = null
    private var confirmationTimer: TimerTask? = null
    private var mapMoveTimer: TimerTask? = null
    /**
     * Cycled in order by updateMessage while no driver is offered.
     */
    private val searchingMessages = listOf(
        ApplicationInstance.context.getString(R.string.looking_for_a_car),
        ApplicationInstance.context.getString(R.string.still_looking_for_a_car),
        ApplicationInstance.context.getString(R.string.extending_our_search)
    )

    /**
     * Index into mapAnimationLocations for the next zoom step, wrapped by the list size.
     */
    private var currentZoomLocationIndex = 0
    private var currentMessageIndex = 0
    /**
     * Flipped after each animateMap call without an offered driver, so bounds and zoom steps
     * alternate.
     */
    private var isZoom = false
    private var mapAnimationLocations: List<LatLng> = emptyList()

    @Subscribe
    fun handle(event: EVENT_VEHICLE_BITMAP_LOADED) {
        // The bitmap is posted only if it is now available from ImageController for that index.
        val bitmap = ImageController.getVehicleBitmap(event.index)
        if (bitmap != null)
            updateVehicleBitmap.post(bitmap)
    }

    @Subscribe
    fun handle(event: EVENT_DRIVER_BITMAP_LOADED) {
        // Ignores events for other bookings, and all events before start has set an id.
        if (bookingId == null || bookingId != event.bookingId)
            return

        // Posts only while the booking is still on the awaiting-driver screen.
        val booking = getBookingAwaitingDriver() ?: return
        val bitmap = ImageController.getDriverBitmap(booking)
        updateDriverBitmap.post(bitmap)
    }

    @Subscribe
    fun handle(event: EVENT_BOOKING_CANCELLATION_RESPONSE) {
        // Closes the awaiting-driver scope first, then returns to the cached previous booking
        // state if there is one, otherwise to home.
        Bootstrap.close(Bootstrap.AWAITING_DRIVER_SCOPE)

        if (BookingStateCacheController.hasPreviousState(bookingId)) {
            BookingStateCacheController.setToPreviousState()
            PresentationController.popToBookingFragment()
        } else {
            PresentationController.popToHomeFragment()
        }
    }

    @Subscribe
    fun handle(event: EVENT_UI_USER_EVENT_MESSAGE) {
        val eventBookingId = event.event.bookingId

        // Only messages for this booking rerun the refresh steps; the vehicle specification is not
        // refreshed here.
        if (eventBookingId != bookingId)
            return

        setupCancel()
        setupConfirmation()
        updateMapLocations()
        updateMarkers()
    }

    /**
     * The vehicle specification is loaded only here, because it does not change while waiting.
     */
    fun start(bookingId: Int) {
        this.bookingId = bookingId
        setupCancel()
        setupConfirmation()
        updateMapLocations()
        updateMarkers()
        updateVehicleSpecification()
    }

    /**
     * DRIVER_OFFERED only when the booking exists and has an offered driver; a missing booking
     * maps to AWAITING_DRIVER.
     */
    fun getMapConfigState(): MapViewModel.STATE {
        val booking = getBooking()

        return if (booking?.isDriverOffered() == true)
            MapViewModel.STATE.DRIVER_OFFERED
        else
            MapViewModel.STATE.AWAITING_DRIVER
    }

    fun getFromAddressLatLng() = getBooking()?.getFromAddressLatLng()
    fun getVia1AddressLatLng() = getBooking()?.getVia1AddressLatLng()
    fun getVia2AddressLatLng() = getBooking()?.getVia2AddressLatLng()
    fun getToAddressLatLng() = getBooking()?.getToAddressLatLng()

    /**
     * Null when start has not run or when BookingListController has no booking for the id.
     */
    fun getBooking() = bookingId?.let { BookingListController.getBooking(it) }

    fun isConfirmed() = getBooking()?.isConfirmed() == true
    fun isDriverOffered() = getBooking()?.isDriverOffered() == true

    /**
     * With an offered driver the fixed checking text is shown; otherwise the current searching
     * message is posted and the index advances, so three calls show the three messages and the
     * fourth starts over.
     */
    private fun updateMessage() {
        val booking = getBookingAwaitingDriver() ?: return
        val message = if (booking.isDriverOffered())
            ApplicationInstance.context.getString(R.string.checking_with_the_driver)
        else {
            val message = searchingMessages[currentMessageIndex]
            incrementSearchingMessagesIndex()
            message
        }
        updateMessage.post(message)
    }

    /**
     * Posts the vehicle name at once; if the bitmap is not yet available it starts a download, and
     * the EVENT_VEHICLE_BITMAP_LOADED handler posts it later.
     */
    private fun updateVehicleSpecification() {
        val booking = getBooking() ?: return
        val matchingVehicleSpecification = SettingsController.getMatchingVehicleSpecification(booking.getVehicleSpecification())
        val vehicleIndex = matchingVehicleSpecification.position
        with(ImageController.getVehicleBitmap(vehicleIndex)) {
            updateVehicleName.post(matchingVehicleSpecification.name.orEmpty())
            if (this != null)
                updateVehicleBitmap.post(this)
            else
                ImageController.downloadVehicleImage(vehicleIndex)
        }
    }

    private fun setupCancel() {
        // Cancels any earlier task so that reruns from user events do not stack timers.
        timeToCancelTimer?.cancel()

        val booking = getBookingAwaitingDriver() ?: return

        val currentCalendarInstance = Calendar.getInstance()

        // If the booking date cannot be converted, the current time is used, so cancel appears 30
        // seconds after this call.
        val bookingCreationPlusCancelDelayCalendar = toCalendar(booking.getUtcBookingDate())
                ?: Calendar.getInstance()
        bookingCreationPlusCancelDelayCalendar.add(Calendar.SECOND, SHOW_CANCEL_DELAY)

        // Example: booked at 12:00:00 and checked at 12:00:10 schedules the reveal for 12:00:30;
        // checked at 12:00:45 shows cancel at once.
        if (currentCalendarInstance.after(bookingCreationPlusCancelDelayCalendar))
            showCancel.post(true)
        else {
            timeToCancelTimer = Timer.schedule(bookingCreationPlusCancelDelayCalendar.time) {
                showCancel.post(true)
            }
        }
    }

    /**
     * Reschedules itself until the confirmation timeout after the last update passes, then
     * checkBookingState runs on every call whatever the booking state.
     */
    private fun setupConfirmation() {
        confirmationTimer?.cancel()

        getBookingAwaitingDriver()?.let { bookingAwaitingDriver ->
            if (!bookingAwaitingDriver.isDriverOffered() && SettingsController.isShowBookingConfirmationOnAsapBookings()) {
                var delta = 0L

                toCalendar(bookingAwaitingDriver.utcLastUpdateDate)?.let { lastUpdateCalendar ->
                    lastUpdateCalendar.add(Calendar.SECOND, SettingsController.getBookingConfirmationTimeout())
                    // Example: last update 12:00:00, timeout 60 s, now 12:00:20 gives delta 40000,
                    // so the recheck runs after 40100 ms; past the deadline delta is 0 and the
                    // recheck repeats every 100 ms.
                    delta = (lastUpdateCalendar.timeInMillis - System.currentTimeMillis()).coerceAtLeast(0)
                }

                confirmationTimer = Timer.schedule(delta + 100) {
                    setupConfirmation()
                }
            }
        }

        checkBookingState()
     }

    /**
     * Acts only once the booking has left the awaiting-driver screen; this delayed task is not
     * stored, so onScopeClose does not cancel it.
     */
    fun showBooking() {
        val booking = getBookingNotAwaitingDriver() ?: return
        Timer.schedule(100) {
            Bootstrap.close(Bootstrap.AWAITING_DRIVER_SCOPE)
            PresentationController.showBookingScreen(booking)
        }
    }

    private fun checkBookingState() {
        // Nothing happens while the booking is still awaiting a driver.
        val booking = getBookingNotAwaitingDriver() ?: return

        // A cancelled booking with a cached earlier state is restored and the booking fragment
        // shown instead.
        if (booking.isCancelled() && BookingStateCacheController.hasPreviousState(bookingId)) {
            Bootstrap.close(Bootstrap.AWAITING_DRIVER_SCOPE)
            BookingStateCacheController.setToPreviousState()
            PresentationController.popToBookingFragment()
            return
        }

        // Skips the animated transition when system animations are off or the device is low on
        // memory.
        val navigateDirectlyToTrackScreen = !AnimationUtility.areSystemAnimationsEnabled() || isLowMemoryDevice(ApplicationInstance.context)
        val isNotActive = !booking.isActive()

        if (navigateDirectlyToTrackScreen || BookingListController.getBookingScreen(booking) != BookingScreen.TRACKING || isNotActive) {
            showBooking()
        } else {
            // Stops the map refresh loop so the found-driver animation is not moved by it.
            mapMoveTimer?.cancel()
            showBookingSuccess.post()
            showFoundDriver.post()
        }
    }

    /**
     * Posts the booking details, sets up the map for the booking's state, rebuilds the animation
     * locations and reschedules itself every TIMER_DELAY.
     */
    private fun updateMapLocations() {
        val booking = getBookingAwaitingDriver() ?: return

        val bookingUI = BookingUI(booking.isConfirmed(), booking.isDriverOffered(), booking.getVehicleDetails()?.getDriverName().orEmpty(), booking.getVehicleDetails()?.getBadgeId().orEmpty(), booking.getVehicleDetails()?.getRating()?.getRating()?.toString().orEmpty(), UiUtility.getVehicleDetails(booking))
        updateBooking.post(bookingUI)

        if (booking.isConfirmed()) {
            EVENT_SHOW_MAP(true, true)
            EVENT_MAP_CONFIG(MapViewModel.STATE.AWAITING_DRIVER)
        } else if (booking.isDriverOffered()) {
            EVENT_SHOW_MAP(true, false)
            EVENT_MAP_CONFIG(MapViewModel.STATE.DRIVER_OFFERED)
            // Resets the zoom toggle and message index so a later search starts from the bounds
            // step and the first message.
            resetSearching()
            var taxiWrapper: TrackingViewModel.TaxiWrapper? = null
            val vehicleDetailsLatLng = booking.getVehicleDetails()?.getVehicleLatLng()

            if (vehicleDetailsLatLng != null) {
                // No heading is known for the offered vehicle, so a random bearing from 0 to 360
                // degrees is used.
                val bearing = Math.random().toFloat() * 360
                val duration = 1000L
                val callsign = booking.getVehicleDetails()?.getDriverCallSign().orEmpty()
                taxiWrapper = TrackingViewModel.TaxiWrapper(vehicleDetailsLatLng, bearing, duration, callsign, true)
            }
            EVENT_TAXI_LOCATION(taxiWrapper)

            // A driver image is fetched or posted only when the vehicle details have a call sign.
            booking.getVehicleDetails()?.getDriverCallSign()?.let { callsign ->
                val driverBitmap = ImageController.getDriverBitmap(booking)
                if (driverBitmap != null)
                    updateDriverBitmap.post(driverBitmap)
                else
                    ImageController.downloadDriverImage(booking.getBookingId(), callsign)
            }
        }

        // Confirmed bookings animate over the route points; offered bookings over pickup and
        // vehicle; locations at 0,0 are dropped.
        val mapAnimationLocations = if (booking.isConfirmed()) {
            listOfNotNull(booking.getFromAddressLatLng(), booking.getVia1AddressLatLng(), booking.getVia2AddressLatLng(), booking.getToAddressLatLng()).filterNot { it.isNullIsland() }
        } else if (booking.isDriverOffered()) {
            listOfNotNull(booking.getFromAddressLatLng(), booking.getVehicleDetails()?.getVehicleLatLng()).filterNot { it.isNullIsland() }
        } else {
            // A booking that is neither confirmed nor offered returns before the reschedule, so
            // the refresh loop stops until another user event.
            return
        }

        this.mapAnimationLocations = mapAnimationLocations

        updateMessage()
        animateMap()
        // Cancels the pending refresh so only one loop runs.
        mapMoveTimer?.cancel()
        mapMoveTimer = Timer.schedule(TIMER_DELAY) {
            updateMapLocations()
        }
    }

    private fun updateMarkers() {
        val booking = getBookingAwaitingDriver() ?: return
        // The pickup marker is sent only for an offered driver; a confirmed booking clears it, and
        // any other state sends no event.
        val from = if (booking.isConfirmed()) null
        else if (booking.isDriverOffered()) getFromAddressLatLng()
        else return

        EVENT_TRACKING_MARKERS(null, from, null, null, null, null, null)
    }

    // Alternates between showing all locations and zooming in on each one in turn;
    // once a driver is offered, always shows all locations.
    private fun animateMap() {
        val booking = getBookingAwaitingDriver() ?: return

        // Returns before building bounds, because LatLngBounds.Builder cannot build from no
        // points.
        if (mapAnimationLocations.isEmpty())
            return

        val latLngBounds = LatLngBounds.Builder().apply {
            mapAnimationLocations.forEach { include(it) }
        }.build()

        when {
            booking.isDriverOffered() -> {
                // Returns before the toggle, so isZoom keeps its value while a driver is offered.
                EVENT_MAP_BOUNDS_UPDATED(latLngBounds.northeast, latLngBounds.southwest, getDpToPx(96), MAP_ANIMATION_DURATION)
                return
            }
            // Example with locations A and B: calls show bounds, zoom A, bounds, zoom B, bounds,
            // zoom A.
            isZoom -> {
                EVENT_MOVE_MAP_POSITION(mapAnimationLocations[currentZoomLocationIndex], true, MAP_ANIMATION_DURATION, MAP_ZOOM)
                incrementZoomLocationsIndex()
            }
            else -> EVENT_MAP_BOUNDS_UPDATED(latLngBounds.northeast, latLngBounds.southwest, getDpToPx(96), MAP_ANIMATION_DURATION)
        }

        isZoom = !isZoom
    }

    private fun getBookingAwaitingDriver(): BookingContent? {
        val booking = getBooking() ?: return null
        val bookingScreen = BookingListController.getBookingScreen(booking)

        // Null unless the booking is on the awaiting-driver screen, which limits most updates to
        // that state.
        return if (bookingScreen != BookingScreen.AWAITING_DRIVER) null else booking
    }

    private fun getBookingNotAwaitingDriver(): BookingContent? {
        val booking = getBooking() ?: return null
        val bookingScreen = BookingListController.getBookingScreen(booking)

        // The inverse check, used to decide when to leave this screen.
        return if (bookingScreen == BookingScreen.AWAITING_DRIVER) null else booking
    }

    private fun incrementSearchingMessagesIndex() {
        // Wraps to 0 after the last message.
        currentMessageIndex = (currentMessageIndex + 1).rem(searchingMessages.size)
    }

    private fun incrementZoomLocationsIndex() {
        // Wraps to 0 after the last location.
        currentZoomLocationIndex = (currentZoomLocationIndex + 1).rem(mapAnimationLocations.size)
    }

    private fun resetSearching() {
        // The zoom location index is left unchanged.
        isZoom = false
        currentMessageIndex = 0
    }

    override fun onScopeClose(scope: Scope) {
        super.onScopeClose(scope)
        // Stops all three stored timers so no callback runs after the scope has closed.
        timeToCancelTimer?.cancel()
        confirmationTimer?.cancel()
        mapMoveTimer?.cancel()
    }
}
