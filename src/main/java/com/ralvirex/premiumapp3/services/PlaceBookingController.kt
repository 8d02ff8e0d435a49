/*
 * Drives one booking attempt as a state machine. startPlaceBooking resets everything, builds the
 * request from BookingController, then either validates an account password or goes straight to a
 * quote. continueBooking runs its checks in order and pauses in a state until
 * confirmDuplicateBooking, confirmUpdateTimeWaiting or onPurchaseResult resumes it; sendBooking
 * then places the booking. Answers come back through callbacks, bus subscriptions and
 * PaymentController's web client, and every state change except clear's goes through setState so
 * the screen is told. The network calls started are collected so that clear can cancel them.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.events.EVENT_PLACE_BOOKING_STATE
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE
import com.ralvirex.premiumapp3.feed.GetAppBookingById
import com.ralvirex.premiumapp3.feed.SearchBestOffer
import com.ralvirex.premiumapp3.feed.SearchBestOffer.SearchType
import com.ralvirex.premiumapp3.feed.ValidateAccount
import com.ralvirex.premiumapp3.feeddata.AppEventType
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod.PaymentType
import com.ralvirex.premiumapp3.feeddata.SearchBestOfferResult
import com.ralvirex.premiumapp3.services.data.SearchBestOfferRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe

/**
 * Places the booking that BookingController holds: an account's password is checked, the journey
 * quoted, a likely duplicate or a long wait confirmed by the passenger, an in-app payment taken,
 * then the booking sent and read back. Each step is a BookingState, posted with
 * EVENT_PLACE_BOOKING_STATE for PlaceBookingFragment.
 */
object PlaceBookingController {

    enum class BookingState {
        Idle, Searching, CantBookAtm, DuplicateBooking, IncorrectPassword, UpdateTimeWaiting,
        TimeoutTransactionStatus, FailedTransaction, ThreeDSecurePage, PageLoadStarted, PageLoadFinished,
        CheckingTransactionStatus, CheckingPayPalTransactionStatus, BookingPlaced, ConfirmingBooking,
        BookingConfirmed, BookingStopped, BookingCancelled, NoBooking, AppInitiatedPurchase,
        AppInitiatedPurchaseInProgress
    }

    /** An ASAP journey with a longer average wait (minutes) asks the passenger first. */
    private const val LONG_WAIT = 20

    /**
     * The states during which the bank page is on screen; onPaymentPage ignores page events
     * outside them.
     */
    private val threeDSecureStates = setOf(BookingState.ThreeDSecurePage, BookingState.PageLoadStarted, BookingState.PageLoadFinished)

    var state = BookingState.Idle
        private set
    var booking: BookingContent? = null
        private set
    /** The server's reason when it could not book. */
    var error: String? = null
        private set
    /**
     * True from a started attempt until clear, failure states included, so a cancellation event
     * for the placed booking is still matched.
     */
    var isPlacingBooking = false
        private set

    private var request: SearchBestOfferRequest? = null
    private var quote: SearchBestOffer? = null
    private var longWaitAccepted = false
    private var purchaseReceipt: String? = null
    /**
     * Every network call started in this attempt, so clear can cancel them all before the next
     * attempt.
     */
    private val calls = mutableListOf<Tasks.Deferred>()

    init {
        Bus.registerSubscriber(this)
    }

    val fromAddressLatLng get() = request?.pickupAddress?.latLng
    val via1AddressLatLng get() = request?.via1Address?.latLng
    val via2AddressLatLng get() = request?.via2Address?.latLng
    val toAddressLatLng get() = request?.destinationAddress?.latLng

    val showDeferredWarning get() = quote?.showDeferredWarning == true

    fun getFormattedPreAuthPrice() = quote?.formattedPreAuthPrice.orEmpty()

    /**
     * 0 until a quote has arrived.
     */
    fun getAverageETA() = quote?.payload?.content?.averageEta ?: 0

    fun isActive() = isPlacingBooking

    /** A booking for later ends on the confirmation screen, so its confirmation is shown here. */
    fun isBookingConfirmation() = booking?.let { BookingListController.getBookingScreen(it) == BookingScreen.CONFIRMATION } == true

    /** The price of the journey being built, for the booking screen; it places nothing. */
    fun sendQuote(handler: (SearchBestOffer) -> Unit) = SearchBestOffer.perform(BookingController.createRequest(SearchType.Quote), handler)

    fun startPlaceBooking() {
        clear()
        // With nothing to book the flow stops at NoBooking, and isPlacingBooking stays false.
        if (!BookingController.hasBooking()) return setState(BookingState.NoBooking)

        isPlacingBooking = true
        // The request is built once and kept; later confirmations edit this copy, for example to
        // turn off duplicate detection.
        val request = BookingController.createRequest(SearchType.Booking).also { request = it }
        setState(BookingState.Searching)

        val method = request.paymentMethod
        val password = BookingController.draft.accountPassword
        // Only a personal account with a password entered is validated first. Its answer comes
        // through the ValidateAccount subscription, not a callback.
        if (method?.paymentType == PaymentType.PERSONAL_ACCOUNT && password != null)
            calls += ValidateAccount.perform(method.id.toString(), password)
        else
            sendQuote()
    }

    @Subscribe
    fun handle(result: ValidateAccount) {
        // Only Searching accepts the answer, so one that arrives after the flow has moved on or
        // been cleared is ignored.
        if (state != BookingState.Searching) return
        if (result.isSuccess) sendQuote() else setState(BookingState.IncorrectPassword)
    }

    @Subscribe
    fun handle(event: EVENT_UI_USER_EVENT_MESSAGE) {
        // Only a cancellation of the booking this attempt placed counts; events for other
        // bookings, or after clear, are ignored.
        if (isPlacingBooking && event.event.eventType == AppEventType.Cancelled && event.event.bookingId == booking?.bookingId)
            setState(BookingState.BookingCancelled)
    }

    fun confirmDuplicateBooking() {
        // With detection off, the next continueBooking skips the duplicate check; the stored quote
        // is reused, not fetched again.
        request = request?.copy(detectDuplicateBookings = false)
        setState(BookingState.ConfirmingBooking)
        continueBooking()
    }

    fun confirmUpdateTimeWaiting() {
        // Skips the wait check for the rest of this attempt; clear resets it.
        longWaitAccepted = true
        setState(BookingState.ConfirmingBooking)
        continueBooking()
    }

    /** The in-app payment's receipt, or null when it was declined or abandoned. */
    fun onPurchaseResult(receipt: String?) {
        // Results that arrive while no in-app purchase is in progress are ignored.
        if (state != BookingState.AppInitiatedPurchaseInProgress) return
        if (receipt == null) return setState(BookingState.FailedTransaction)
        purchaseReceipt = receipt
        // Once a receipt is set, the next continueBooking passes the payment check.
        continueBooking()
    }

    /** A 3-D Secure page event, taken only while the page is what the screen shows. */
    internal fun onPaymentPage(newState: BookingState) {
        // For example, a timeout that fires after the return URL moved the state to
        // CheckingTransactionStatus is dropped.
        if (state in threeDSecureStates) setState(newState)
    }

    /**
     * Reads the placed booking back: a live booking is confirmed, one that ended is a failed
     * payment, and no answer leaves the outcome unsure.
     */
    internal fun confirmBooking(checkingState: BookingState) {
        // Without a placed booking there is nothing to read back, and the state is left as it is.
        val bookingId = booking?.bookingId ?: return
        setState(checkingState)
        calls += GetAppBookingById.perform(bookingId) { response ->
            when {
                !response.isSuccess -> setState(BookingState.TimeoutTransactionStatus)
                response.payload.content.isActive -> {
                    // The server's fresh copy replaces the placed booking both here and in the
                    // booking list.
                    booking = response.payload.content.also { BookingListController.addBooking(it) }
                    setState(BookingState.BookingConfirmed)
                }
                else -> setState(BookingState.FailedTransaction)
            }
        }
    }

    internal fun setState(newState: BookingState) {
        state = newState
        // The event carries nothing; listeners read state, booking and error from this object.
        EVENT_PLACE_BOOKING_STATE()
    }

    private fun sendQuote() {
        // The stored request is sent again as a quote, so the checks see the same journey and
        // payment that will be booked. A failure ends at CantBookAtm with the server's message.
        calls += SearchBestOffer.perform(request!!.copy(searchType = SearchType.Quote)) { result ->
            if (!result.isSuccess) return@perform cantBook(result)
            quote = result
            continueBooking()
        }
    }

    /** The checks on the quote, each for the passenger to accept, the in-app payment, the booking. */
    private fun continueBooking() {
        val request = request ?: return
        // Stops without a state change when there is no request or quote, such as after clear.
        val content = quote?.payload?.content ?: return
        val isInAppPurchase = request.paymentMethod?.paymentType == PaymentType.GOOGLE_PAY
        when {
            // The checks run in this order every time the flow resumes, and each accepted check
            // sets a flag so the next pass moves beyond it. An ASAP duplicate with a 25-minute
            // wait stops at DuplicateBooking, then at UpdateTimeWaiting, and is then sent.
            request.detectDuplicateBookings && content.isDuplicate -> setState(BookingState.DuplicateBooking)
            // Pre-bookings skip this check, and a wait of exactly 20 does not trigger it.
            !longWaitAccepted && !request.isPreBooking() && content.averageEta > LONG_WAIT -> setState(BookingState.UpdateTimeWaiting)
            isInAppPurchase && purchaseReceipt == null -> {
                val price = quote?.payload?.displayPrice
                // Uses the pre-authorised price when there is one, else the price, else 0.0. The
                // AppInitiatedPurchase state is what takeJudoPayment checks before moving to
                // in-progress.
                PaymentController.preparePurchase(false, price?.preAuthPrice ?: price?.price ?: 0.0, quote?.payload?.currency)
                setState(BookingState.AppInitiatedPurchase)
            }
            else -> sendBooking(request)
        }
    }

    private fun sendBooking(request: SearchBestOfferRequest) {
        calls += SearchBestOffer.perform(request) { result ->
            val content = result.payload?.content
            when {
                // A booking in the answer counts as placed, and it enters the booking list at
                // once, before any 3-D Secure step.
                result.isSuccess && content?.booking != null -> {
                    booking = content.booking.also { BookingListController.addBooking(it) }
                    val page = content.threeDSecure
                    // With a 3-D Secure page the booking is read back once PaymentWebClient sees
                    // the return URL; without one it is read back straight away.
                    if (page != null) {
                        PaymentController.showThreeDSecure(page)
                        setState(BookingState.ThreeDSecurePage)
                    } else {
                        setState(BookingState.BookingPlaced)
                        confirmBooking(BookingState.BookingPlaced)
                    }
                }
                // After a timed-out send it is unknown whether the booking exists, so this is not
                // treated as a refusal.
                result.state == Tasks.State.TIMEOUT -> setState(BookingState.TimeoutTransactionStatus)
                result.payload?.status == SearchBestOfferResult.STATUS_PAYMENT_FAILED -> setState(BookingState.FailedTransaction)
                else -> cantBook(result)
            }
        }
    }

    private fun cantBook(result: SearchBestOffer) {
        // A null message also clears an earlier error.
        error = result.payload?.message
        setState(BookingState.CantBookAtm)
    }

    fun clear() {
        // Cancels and forgets the previous attempt's calls before anything else is reset.
        calls.forEach { it.cancel() }
        calls.clear()
        // The state is set directly, so no EVENT_PLACE_BOOKING_STATE is posted for Idle; the
        // screen only learns of it at the next setState.
        state = BookingState.Idle
        booking = null
        error = null
        request = null
        quote = null
        longWaitAccepted = false
        purchaseReceipt = null
        isPlacingBooking = false
    }
}
