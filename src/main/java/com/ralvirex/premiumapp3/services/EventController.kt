package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE
import com.ralvirex.premiumapp3.feed.GetAppBookingById
import com.ralvirex.premiumapp3.feed.GetAppEventsForUser
import com.ralvirex.premiumapp3.feed.cache.CheckGetRecentAddressesForLocationCache
import com.ralvirex.premiumapp3.feeddata.AppEvent
import com.ralvirex.premiumapp3.feeddata.AppEventType
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.feeddata.CancellationCharge
import com.ralvirex.premiumapp3.feeddata.NoFareCharge
import com.ralvirex.premiumapp3.ui.fragments.PayAtEndFragment
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.UiUtility
import com.google.gson.Gson
import java.util.LinkedList
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe

/**
 * Controls the retrieval of events from the service.
 */
internal object EventController {

    /**
     * Periods in milliseconds: 30 seconds normally, 5 seconds in turbo mode.
     */
    private const val REFRESH_EVENT_PERIOD = 30000L
    private const val REFRESH_SHORT_EVENT_PERIOD = 5000L

    private var isActive = false
    private var turboMode = false

    private var timer: TimerTask? = null

    /**
     * True until the first events after logging in have been displayed.
     * While set, Cancelled and NoFare events are always treated as important.
     */
    private var firstEventCheck = true

    /**
     * After trimEvents this holds at most one event per booking.
     */
    val appEventQueue = LinkedList<AppEvent>()

    var isReadyToDisplay = false

    init {
        // Registering here is what delivers EVENT_LOG_OUT to handle.
        Bus.registerSubscriber(this)
    }

    /**
     * Start a task to collect events from the service.
     */
    fun getEvents() {
        if (!isReady()) {
            return
        }

        GetAppEventsForUser.perform(PreferencesController.lastEventUpdate) { response ->
            if (!isReady()) return@perform

            if (response.state == Tasks.State.SUCCESS) {
                // The marker advances only on success, so a failed request is retried from the
                // same point.
                PreferencesController.lastEventUpdate = response.payload.lastEvent
                val keptBookingIds = appEventQueue.map { it.bookingId }
                appEventQueue.addAll(response.payload.userEvents)
                trimEvents(keptBookingIds)
            }
            // This runs on failure too, so events already queued are still handled.
            handleEvents()
        }
    }

    fun handleEvents() {
        // Fetch any bookings related to driver offered or vehicle arrived and
        // add them to the list of bookings.
        val driverEvents = appEventQueue
                .filter {
                    it.eventType == AppEventType.DriverOffered ||
                    it.eventType == AppEventType.VehicleArrived
                }

        for (event in driverEvents) {
            GetAppBookingById.perform(event.bookingId) { response ->
                if (!isReady() || !isReadyToDisplay) return@perform

                if (!response.isSuccess) return@perform

                val booking = response.payload.content
                BookingListController.addBooking(booking)

                EVENT_UI_USER_EVENT_MESSAGE(event)

                if (booking.isVehicleArrived) {
                    performVehicleArrivedLogic(booking)
                }
            }
        }

        // Until ready to display, the queue is kept for onReadyToDisplayEvents. The booking
        // fetches above are issued on every call while events wait, so the same booking can be
        // fetched again.
        if (!isReady() || !isReadyToDisplay) return

        // This is cleared only once events are actually processed, so a check that stops at the
        // guard above keeps Cancelled and NoFare important.
        firstEventCheck = false

        for (event in appEventQueue) {
            processAppEvent(event)
        }

        appEventQueue.clear()
    }

    /**
     * A booking is not shown when no booking is being placed and none of the
     * Awaiting Driver, Booking Confirmation or Booking Details screens for it
     * is on the back stack.
     */
    private fun isBookingNotShown(bookingId: Int): Boolean {
        return !PlaceBookingController.isActive()
                && !PresentationController.isOnBackStack("AwaitingDriverFragment", bookingId)
                && !PresentationController.isOnBackStack("BookingConfirmationFragment", bookingId)
                && !PresentationController.isOnBackStack("BookingDetailsFragment", bookingId)
    }

    /**
     * Used to suppress driver offered and rejected messages once a booking has timed out.
     */
    private fun isBookingTimedOut(bookingId: Int): Boolean {
        return PreferencesController.isBookingTimedOut(bookingId)
    }

    /**
     * Location updates are always important, as are Cancelled and NoFare events
     * during the first check after logging in. Any other event is important only
     * when its status differs from the status of the known booking.
     */
    private fun isImportantEvent(item: AppEvent): Boolean {
        val eventType = item.eventType

        return when {
            (firstEventCheck
                    && (eventType == AppEventType.Cancelled
                        || eventType == AppEventType.NoFare)) -> true
            eventType == AppEventType.LocationUpdate -> true
            // For an unknown booking getBooking gives null, so the event stays important unless
            // its own status is also null.
            item.status == BookingListController.getBooking(item.bookingId)?.status -> false
            else -> true
        }
    }

    fun isReady(): Boolean {
        return (
                ServiceController.isRunning
                        && ServiceController.isPreferencesLoaded
                        && ProfileController.isLoggedIn()
                        && ServiceController.bookingListAttempted)
    }

    private fun performBookingCancelledLogic(appEvent: AppEvent) {
        // This status refresh is sent before the booking-in-progress check, so it happens even
        // when no message is shown.
        BookingListController.sendCheckBookingStatus(appEvent.bookingId)

        if (PlaceBookingController.isActive()) {
            // If the user is currently in the process of booking,
            // we don't need this message.
            return
        }

        // Gson returns null for null details, so a missing or malformed payload ends in the catch:
        // the error is recorded and no toast is shown.
        try {
            val cancellationCharge = Gson().fromJson(
                    appEvent.details, CancellationCharge::class.java)

            val cancelledByOperator = "CancelledByAgent" == cancellationCharge.cancellationReason
            // A missing charge counts as 0.0, which selects the generic cancelled message instead
            // of the fee warning.
            val cancellationCost = cancellationCharge.cancellationCharge ?: 0.0

            // An ASAP booking cancelled while still Confirmed, and not by the
            // operator, gets the "no drivers" message instead.
            val booking = BookingListController.getBooking(appEvent.bookingId)
            if (booking != null
                    && booking.isAsap
                    && appEvent.previousStatus == BookingStatus.Confirmed
                    && !cancelledByOperator) {

                EVENT_UI_SHOW_TOAST(
                        R.string.notification_booking_cancelled_no_drivers_title,
                        R.string.notification_booking_cancelled_no_drivers_body,
                        R.color.blue_message,
                        5000)
                return
            }

            val title = when {
                cancelledByOperator -> ApplicationInstance.context.getString(R.string.notification_booking_cancelled_title)
                else -> ApplicationInstance.context.getString(R.string.notification_booking_cancelled_remote_title)
            }

            val body = when {
                cancellationCost > 0 -> ApplicationInstance.context.getString(R.string.cancel_fee_warning,
                        SettingsController.getCurrencyFormattedString(cancellationCharge.currency,
                                cancellationCost))
                else -> ApplicationInstance.context.getString(R.string.event_booking_cancelled_msg)
            }
            EVENT_UI_SHOW_TOAST(title, body, R.color.red, 5000)

        } catch (exception: Exception) {
            CrashlyticsController.recordException(exception)
        }
    }

    private fun performBookingCompletedLogic(appEvent: AppEvent) {
        val bookingId = appEvent.bookingId

        BookingListController.sendCheckBookingStatus(bookingId)

        // Refresh the recent addresses.
        CheckGetRecentAddressesForLocationCache.clear()
        AddressController.sendGetRecentAddresses()
        AddressController.sendGetRecentAddressesForLocation()

        // Clear the local copy of the loyalty details.
        LoyaltyController.clear()

        // Addresses and loyalty are refreshed before this check, so they are refreshed even when
        // the rating dialogs are skipped.
        if (PayAtEndController.isActive
                || PlaceBookingController.isActive()
                || PresentationController.isOnBackStack("RateBookingFragment")) {
            return
        }

        PresentationController.showBookingCompleteRatingDialogs(bookingId)
    }

    private fun performBookingDispatchedLogic(appEvent: AppEvent) {
        if (!isBookingNotShown(appEvent.bookingId)) {
            return
        }

        EVENT_UI_SHOW_TOAST(
                R.string.notification_booking_dispatched_title_new,
                R.string.notification_booking_dispatched_info_new,
                R.color.blue_message,
                15000)
    }

    private fun performBookingNoFareLogic(appEvent: AppEvent) {
        BookingListController.sendCheckBookingStatus(appEvent.bookingId)

        try {
            val noFareCharge = Gson().fromJson(
                    appEvent.details, NoFareCharge::class.java)

            val noFareCost = noFareCharge.cancellationCharge ?: 0.0

            val title = ApplicationInstance.context.getString(R.string.notification_booking_no_fare_title)

            val body = when {
                noFareCost > 0 -> ApplicationInstance.context.getString(R.string.cancel_fee_warning,
                        SettingsController.getCurrencyFormattedString(noFareCharge.currency, noFareCost))
                else -> ApplicationInstance.context.getString(R.string.event_booking_cancelled_msg)
            }
            EVENT_UI_SHOW_TOAST(title, body, R.color.red, 5000)

        } catch (exception: Exception) {
            CrashlyticsController.recordException(exception)
        }
    }

    private fun performDriverOfferedLogic(appEvent: AppEvent) {
        if (isBookingTimedOut(appEvent.bookingId)) {
            // If the booking has timed out, don't show this message anymore
            return
        }

        EVENT_UI_SHOW_TOAST(
                R.string.notification_booking_driver_offered_title,
                R.string.notification_booking_driver_offered_info,
                R.color.blue_message,
                5000)
    }

    private fun performDriverRejectedLogic(appEvent: AppEvent) {
        if (isBookingTimedOut(appEvent.bookingId)) {
            return
        }

        EVENT_UI_SHOW_TOAST(
                R.string.notification_booking_driver_rejected_title,
                R.string.notification_booking_driver_rejected_info,
                R.color.blue_message,
                5000)
    }

    private fun performFollowOnDriverAssigned(appEvent: AppEvent) {
        if (!isBookingNotShown(appEvent.bookingId)) {
            return
        }

        EVENT_UI_SHOW_TOAST(
                R.string.notification_booking_dispatched_title,
                R.string.booking_status_fob_assigned,
                R.color.blue_message,
                15000)
    }

    private fun performPaymentRequiredLogic(appEvent: AppEvent) {
        // A PaymentRequired event that arrives while a PayAtEndFragment exists is dropped, not
        // queued.
        if ((PresentationController.findFragmentByTag("PayAtEndFragment") as PayAtEndFragment?) != null) {
            // Only one payment request at a time!
            return
        }

        PayAtEndFragment.show(appEvent.bookingId)
    }

    fun performVehicleArrivedLogic(booking: BookingContent) {
        // The toast is shown only when no placement flow or booking screen for this booking is on
        // the back stack.
        if (!isBookingNotShown(booking.bookingId)) {
            return
        }

        val extraInfo = UiUtility.getVehicleDetails(booking)

        val body = when {
            extraInfo.isEmpty() -> ApplicationInstance.context.getString(R.string.notification_booking_vehicle_arrived_no_info)
            else -> ApplicationInstance.context.getString(R.string.notification_booking_vehicle_arrived_info, extraInfo)
        }

        val title = ApplicationInstance.context.getString(R.string.notification_booking_vehicle_arrived_title)

        EVENT_UI_SHOW_TOAST(title, body, R.color.blue_message, 15000)
    }

    private fun processAppEvent(appEvent: AppEvent) {
        // EVENT_UI_USER_EVENT_MESSAGE can be used to show events of any kind to any component.
        EVENT_UI_USER_EVENT_MESSAGE(appEvent)

        // Types without a branch, such as LocationUpdate and VehicleArrived, only get the
        // broadcast above. Vehicle arrival is shown from the booking fetch in handleEvents.
        when {
            appEvent.eventType == AppEventType.FollowOnDriverAssigned -> performFollowOnDriverAssigned(appEvent)
            appEvent.eventType == AppEventType.DriverOffered -> performDriverOfferedLogic(appEvent)
            appEvent.eventType == AppEventType.DriverRejected -> performDriverRejectedLogic(appEvent)
            appEvent.eventType == AppEventType.Dispatched -> performBookingDispatchedLogic(appEvent)
            appEvent.eventType == AppEventType.Cancelled -> performBookingCancelledLogic(appEvent)
            appEvent.eventType == AppEventType.NoFare -> performBookingNoFareLogic(appEvent)
            appEvent.eventType == AppEventType.Completed -> performBookingCompletedLogic(appEvent)
            appEvent.eventType == AppEventType.PaymentRequired -> performPaymentRequiredLogic(appEvent)
        }
    }

    /**
     * @param keptBookingIds Bookings of the events kept by an earlier trim. Those were judged
     * important then, and the bookings already hold their status, so their events are not judged
     * again.
     */
    fun trimEvents(keptBookingIds: List<Int> = emptyList()) {
        if (appEventQueue.isEmpty()) {
            return
        }

        // Select the highest priority message for each booking.
        // First, sort the messages with a priority, highest first, and then grab
        // the first message for each booking.
        val sortedEvents = appEventQueue
                .filter { it.priority != 0 }
                .sortedWith(compareBy<AppEvent>({ it.priority }, { it.dateTime }))
                .reversed()
                .distinctBy { it.bookingId }

        appEventQueue.clear()

        // Importance must be judged before updateBookings runs. Afterwards each known booking
        // would already hold the event's status, and every status change would look unimportant.
        val importantMessages = sortedEvents.filter { it -> it.bookingId in keptBookingIds || isImportantEvent(it) }
        appEventQueue.addAll(importantMessages)

        // Update the list of booking statuses to match the event list.
        BookingListController.updateBookings(sortedEvents)
    }

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        stopEventProcessing()
        // Resetting this makes the first check after the next login treat Cancelled and NoFare as
        // important again.
        firstEventCheck = true
        isReadyToDisplay = false
        appEventQueue.clear()
    }

    fun onReadyToDisplayEvents() {
        isReadyToDisplay = true
        handleEvents()
    }

    /**
     * Start a repeating task to retrieve events from the service.
     * @param turboMode    If specified, sets the turbo mode otherwise uses the existing one
     * @param doImmediateRequest If true, forces an immediate request for events.
     * @param fromFirebase If true, restarts the task even if it is already running with this mode.
     */
    fun startEventsCycle(turboMode: Boolean = EventController.turboMode, doImmediateRequest: Boolean = true, fromFirebase: Boolean = false) {
        if (!isReady()) {
            return
        }

        // If the cycle is already running in the requested mode, nothing happens. fromFirebase
        // forces a restart, which with the default doImmediateRequest also means an immediate
        // fetch.
        if (isActive && EventController.turboMode == turboMode && !fromFirebase) {
            // We're already running!
            return
        }

        EventController.turboMode = turboMode
        isActive = true

        // The previous task is cancelled first so only one repeating task ever calls getEvents.
        timer?.cancel()

        val eventIntervalDuration = when {
            EventController.turboMode ->  REFRESH_SHORT_EVENT_PERIOD
            else -> REFRESH_EVENT_PERIOD
        }

        // Without an immediate request the first fetch waits one full period, e.g. 30000 ms in
        // normal mode.
        val startDelay = if (doImmediateRequest) 0L else eventIntervalDuration
        timer = Timer.schedule(startDelay, eventIntervalDuration) {
            getEvents()
        }
    }

    /**
     * Switches to turbo mode, requesting events every 5 seconds.
     */
    fun startTurboEventTimer() {
        startEventsCycle(true)
    }

    /**
     * Stop any repeating task to retrieve events from the service.
     */
    fun stopEventProcessing() {
        isActive = false
        timer?.cancel()
    }

    /**
     * Leaves turbo mode and returns to the normal 30 second period.
     */
    fun stopTurboEventsCycle() {
        // doImmediateRequest is false, so the next fetch comes after the 30 second period.
        startEventsCycle(false, false)
    }
}
