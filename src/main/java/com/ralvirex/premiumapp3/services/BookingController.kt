/*
 * Keeps the booking the passenger is building as one Draft and turns it into a
 * SearchBestOfferRequest. Setters change the draft in place; restore swaps in a copy, and clear or
 * a log-out event starts afresh. When none is chosen, the payment method falls back to the wallet
 * default and the vehicle type to the service's first type. Moving on once both ends are chosen
 * runs one step later on the main thread, through a stored task.
 */
package com.ralvirex.premiumapp3.services

import android.os.Handler
import android.os.Looper
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.feed.SearchBestOffer
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.data.SearchBestOfferRequest
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.utils.Bus
import java.util.Date
import org.greenrobot.eventbus.Subscribe

/**
 * The booking being built: the journey the home screen chose, when, the vehicle type, the driver
 * note and how it is paid. PlaceBookingController turns it into a request.
 */
object BookingController {

    /**
     * All that is being booked, in one value, so it can be kept and restored whole. A null
     * pickupDate is ASAP; a flight number makes an airport pickup a flight pickup.
     */
    data class Draft(
        var pickup: AppAddress? = null,
        var via1: AppAddress? = null,
        var via2: AppAddress? = null,
        var destination: AppAddress? = null,
        var pickupDate: Date? = null,
        var flightNumber: String? = null,
        var vehicleType: String? = null,
        var driverNote: String? = null,
        var paymentMethod: PaymentMethod? = null,
        var accountPassword: String? = null,
        var travelProgramId: String? = null,
        var validationQuestions: List<String>? = null,
        var loyaltyCardNumber: String? = null,
        var loyaltyCardMode: String? = null,
    )

    /**
     * Replaced whole only by restore and clear; other changes edit the fields of the current
     * Draft.
     */
    var draft = Draft()
        private set

    /**
     * A main-thread handler, so the deferred step runs after the message now being handled.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * At most one task waits here; a new one replaces it, and clear drops it.
     */
    private var deferredTask: (() -> Unit)? = null

    /**
     * The object starts on first use, so it hears log-out events only after something has touched
     * it.
     */
    init {
        Bus.registerSubscriber(this)
    }

    /**
     * The next user starts with no journey of the last one's.
     */
    @Subscribe
    fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_LOG_OUT) = clear()

    val pickupLatLng get() = draft.pickup?.latLng
    val via1LatLng get() = draft.via1?.latLng
    val via2LatLng get() = draft.via2?.latLng
    val destinationLatLng get() = draft.destination?.latLng

    val isAsapBooking get() = draft.pickupDate == null
    val isPickupAirport get() = draft.pickup?.isAirport == true
    /**
     * An empty flight number counts as none.
     */
    val isPickupFlight get() = !draft.flightNumber.isNullOrEmpty()

    /**
     * The chosen payment method, else the passenger's default one.
     */
    val paymentMethod: PaymentMethod? get() = draft.paymentMethod ?: WalletController.defaultPaymentMethod

    /**
     * The chosen vehicle type, else the service's first.
     */
    val vehicleType get() = SettingsController.getMatchingVehicleSpecification(draft.vehicleType)

    /**
     * The vias are optional; only the pickup and the destination must be set.
     */
    fun hasBooking() = draft.pickup != null && draft.destination != null

    fun setPickup(address: AppAddress?) {
        draft.pickup = address
    }

    fun setDestination(address: AppAddress?) {
        draft.destination = address
    }

    /**
     * A new method needs its own password, if it is an account.
     */
    fun handlePaymentMethodSelected(paymentMethod: PaymentMethod?) {
        draft.paymentMethod = paymentMethod
        draft.accountPassword = null
    }

    fun clearTravelProgram() {
        draft.travelProgramId = null
        draft.validationQuestions = null
    }

    /**
     * Takes any promotion or reward off the booking.
     */
    fun clearLoyalty() {
        draft.loyaltyCardNumber = null
        draft.loyaltyCardMode = null
    }

    /**
     * Both ends of the journey are settled: the booking screen (or the pickup time first) follows,
     * once the screen change that led here has run.
     */
    fun confirmPickupAndDestination() {
        deferredTask = { PresentationController.destinationSelected() }
        handler.post(IndexedRunnable(0))
    }

    @JvmStatic
    fun runDeferredTask() {
        // Cleared before it runs, so it runs only once, and a task it sets itself is kept.
        val task = deferredTask
        deferredTask = null
        task?.invoke()
    }

    fun restore(draft: Draft) {
        // copy() is shallow: the addresses, the date and the lists stay shared with the given
        // Draft, but later setters here do not change it.
        this.draft = draft.copy()
    }

    fun clear() {
        draft = Draft()
        deferredTask = null
    }

    /**
     * vehicleSpecifications is empty when the vehicle type's id is empty, and otherwise holds that
     * single id; the payment method and the vehicle type come from the fallback getters.
     */
    fun createRequest(searchType: SearchBestOffer.SearchType) = SearchBestOfferRequest(
        searchType = searchType,
        pickupAddress = draft.pickup,
        destinationAddress = draft.destination,
        via1Address = draft.via1,
        via2Address = draft.via2,
        pickUpDate = draft.pickupDate,
        vehicleSpecifications = listOf(vehicleType.id).filter { it.isNotEmpty() },
        paymentMethod = paymentMethod,
        driverNote = draft.driverNote,
        loyaltyCardNumber = draft.loyaltyCardNumber,
        loyaltyCardMode = draft.loyaltyCardMode,
        travelProgramId = draft.travelProgramId,
        validationQuestions = draft.validationQuestions,
    )
}
