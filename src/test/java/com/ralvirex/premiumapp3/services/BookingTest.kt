/*
 * Drives whole bookings through the UI against the test server. Each test signs in with a stored
 * session, picks the recent destination on home, and books. It then makes the server change the
 * booking and polls so the app sees the change. placeBooking ends on the awaiting-driver screen,
 * after which bookingId reads the user's latest booking from the server. Payment tests change the
 * user's methods or the payment flags before the booking screen opens, because that screen shows
 * the default method once it loads.
 */
package com.ralvirex.premiumapp3.services

import android.app.Activity
import android.provider.Settings
import android.webkit.WebView
import android.widget.DatePicker
import androidx.activity.result.ActivityResult
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonParser
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.AppTest
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.dialogs.RateBookingDialogFragment
import com.ralvirex.premiumapp3.ui.fragments.AwaitingDriverFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.PayAtEndFragment
import com.ralvirex.premiumapp3.ui.fragments.PlaceBookingFragment
import com.ralvirex.premiumapp3.ui.fragments.SelectPickupDateFragment
import com.ralvirex.premiumapp3.ui.fragments.TrackingFragment
import com.ralvirex.premiumapp3.utils.Bootstrap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.PaymentStandIn
import java.util.Calendar

/**
 * Booking, from the home screen's destination to the screens and messages of each change the
 * server makes to the booking.
 */
class BookingTest : AppTest() {
    private val user = "ann@example.com"
    /**
     * This asks the server each time it is read. The !! fails when the user has no booking, so it
     * is read only after one is placed.
     */
    private val bookingId get() = server.bookings.lastBookingId(user)!!

    @Before
    fun signedIn() {
        server.accounts.addAccount(user, "secret123", "Ann", "Lee")
        // A recent destination that home lists, which later steps pick by its display text.
        server.map.addRecent(user, JsonParser.parseString(
            """{"displayText": "The Lowry, Salford Quays M50 3AZ", "latitude": 53.4707, "longitude": -2.2962}"""
        ))
        // A live session token, so launch() signs in and goes straight to home.
        PreferencesController.autoLoginToken = server.newSession(user)
        // Lottie's car never plays under Robolectric, so the screens take their no-animation path.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    /** Home with its pickup found, then the recent destination is picked: the booking screen with its quote. */
    private fun openBookingScreen() {
        launch()
        waitForScreen<CurrentLocationFragment>()
        // Home must show the pickup's text and the recent destination before that row can be
        // clicked.
        waitForText("Albert Square")
        waitForText("The Lowry")
        click("The Lowry, Salford Quays M50 3AZ")
        waitForScreen<BookingFragment>()
    }

    private fun placeBooking() {
        openBookingScreen()
        // From the city centre to the Lowry: 3.00 and 1.60 a km for about 3.5 km.
        waitFor("the price") { texts().any { Regex("£8\\.\\d\\d").matches(it) } }
        // The price wait above matches a whole text of £8 and two decimals: 3.00 plus 1.60 × 3.5
        // km is 8.60. Book is pressed only once the quote shows.
        click(R.id.bookingBook)
        waitForScreen<AwaitingDriverFragment>()
    }

    /** The passenger pays with a card, their default. */
    private fun payByCard() {
        server.payments.methodsOf(user).apply {
            // Clearing every other default leaves the new card, whose last argument is true, as
            // the only default.
            forEach { it.isDefault = false }
            add(PaymentStandIn.Method(7, "CreditCard", "Visa ending 1111", "Visa", "2030-01", true))
        }
    }

    /** The server's changes reach the app with its next poll. */
    private fun poll() {
        // Polls at once; settle then lets the reply be handled on the main thread.
        EventController.getEvents()
        settle()
    }

    @Test
    fun aQuotedAndPlacedBookingReachesTheAwaitingDriverScreen() {
        placeBooking()
        assertTrue(server.bookings.hasActiveBooking(user))
        assertEquals(bookingId, (screen as AwaitingDriverFragment).bookingId)
        waitForText(activity.getString(R.string.looking_for_a_car))
    }

    @Test
    fun aPickupTimeMakesABookingForLaterThatEndsOnItsConfirmation() {
        openBookingScreen()
        click(R.id.bookingTime)
        waitForScreen<SelectPickupDateFragment>()
        // A day ahead, so the chosen pickup lies in the future.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        // Calendar.MONTH and DatePicker's month are both zero-based, so the fields pass straight
        // through.
        activity.findViewById<DatePicker>(R.id.pickupDate).updateDate(tomorrow[Calendar.YEAR], tomorrow[Calendar.MONTH], tomorrow[Calendar.DAY_OF_MONTH])
        click(R.id.pickupConfirm)
        waitForScreen<BookingFragment>()
        click(R.id.bookingBook)
        // A booking for later ends on its confirmation, not on the awaiting-driver screen.
        waitForScreen<BookingConfirmationFragment>()
        waitForText(activity.getString(R.string.booking_confirmed_title))
    }

    @Test
    fun aDeclinedCardGivesThePaymentFailedDialog() {
        payByCard()
        openBookingScreen()
        waitForText("Payment: Visa ending 1111")
        // approveCards stays unset here, unlike in the next test, and the declined card leaves no
        // booking on the server.
        click(R.id.bookingBook)
        waitForText(activity.getString(R.string.payment_failed_message))
        assertFalse(server.bookings.hasActiveBooking(user))
    }

    @Test
    fun theBanksPageComesBeforeACardBookingIsPlaced() {
        // The bank's check is required and the card is then approved, so the booking is placed
        // only after the bank's page returns.
        server.payments.require3DS = true
        server.payments.approveCards = true
        payByCard()
        openBookingScreen()
        waitForText("Payment: Visa ending 1111")
        click(R.id.bookingBook)
        waitForText(activity.getString(R.string.loading_ellipsis))
        // Robolectric loads no page, so the bank's page is reported loaded as the WebView would.
        val webView = activity.findViewById<WebView>(R.id.wv3DSecurePage)
        // The client the app set on the WebView; the test calls it directly below.
        val client = shadowOf(webView).webViewClient
        val page = PaymentController.threeDPageData!!.url
        // A page start followed by a page finish, as a real WebView reports a load.
        client.onPageStarted(webView, page, null)
        client.onPageFinished(webView, page)
        waitFor("the bank's page") { webView.isShown }
        // The bank's page sends the passenger back to the app.
        client.onPageStarted(webView, AppGlobals.paymentReturn, null)
        waitForScreen<AwaitingDriverFragment>()
        assertTrue(server.bookings.hasActiveBooking(user))
    }

    @Test
    fun anAccountBookingIsPlacedOnlyWithTheAccountsPassword() {
        server.payments.methodsOf(user).apply {
            forEach { it.isDefault = false }
            add(PaymentStandIn.Method(8, "PersonalAccount", "Acme Ltd", null, null, true))
        }
        // accountPasswords is keyed by the method's id as text, 8 here, matching the account
        // method added above.
        server.bookings.accountPasswords["8"] = "acme-pass"
        openBookingScreen()
        waitForText("Payment: Acme Ltd")
        type(R.id.bookingAccountPassword, "wrong")
        click(R.id.bookingBook)
        // A wrong password stops on the place-booking screen with its error; closing the dialog
        // goes back to the booking screen.
        waitForScreen<PlaceBookingFragment>()
        waitForText(activity.getString(R.string.invalid_password))
        click(activity.getString(R.string.booking_screen_dialog_close))
        waitForScreen<BookingFragment>()
        // Back from there leads home, where the destination is picked again.
        activity.onBackPressedDispatcher.onBackPressed()
        waitForScreen<CurrentLocationFragment>()
        click("The Lowry, Salford Quays M50 3AZ")
        waitForScreen<BookingFragment>()
        // This is a new booking screen, so the password is typed again.
        type(R.id.bookingAccountPassword, "acme-pass")
        click(R.id.bookingBook)
        waitForScreen<AwaitingDriverFragment>()
    }

    @Test
    fun aDriverOfferedThenFoundShowsTheDriver() {
        placeBooking()
        // Each server change shows only after poll(): first the offered driver's name and car,
        // then dispatch opens tracking.
        server.bookings.driverOffered(bookingId)
        poll()
        waitForText("Sam Driver")
        waitForText("White Toyota Prius AB12 CDE")

        server.bookings.dispatched(bookingId)
        poll()
        waitForScreen<TrackingFragment>()
        waitForText(activity.getString(R.string.booking_status_dispatched))
    }

    @Test
    fun trackingFollowsTheDriversCar() {
        placeBooking()
        server.bookings.dispatched(bookingId)
        poll()
        waitForScreen<TrackingFragment>()
        waitForText("Sam Driver")
        // The car drives on towards the pickup.
        val moved = LatLng(53.4815, -2.2425)
        // The marker must reach exactly these coordinates, which the server now reports for the
        // car.
        server.bookings.vehicleMoved(bookingId, moved.latitude, moved.longitude)
        poll()
        var map: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentByTag("MapViewFragment")!!.view as MapView).getMapAsync { map = it }
        // getMapAsync may call back later, so a null map counts as not there yet.
        waitFor("the car at its new position") { map?.markers?.any { it.position == moved } == true }
    }

    @Test
    fun cancellingABookingEndsOnHomeWithTheFee() {
        placeBooking()
        server.bookings.dispatched(bookingId)
        poll()
        waitForScreen<TrackingFragment>()
        // Cancel first, then confirm in the dialog.
        click(activity.getString(R.string.booking_cancel))
        click(activity.getString(R.string.cancel_booking_confirm))
        waitForScreen<CurrentLocationFragment>()
        waitForText("A cancellation fee of £5.00 has been charged.")
        assertFalse(server.bookings.hasActiveBooking(user))
    }

    @Test
    fun eachEventGivesItsToast() {
        placeBooking()
        // The passenger is home, not on a screen of this booking, so each change comes as a toast.
        Bootstrap.close(Bootstrap.AWAITING_DRIVER_SCOPE)
        PresentationController.popToHomeFragment()
        waitForScreen<CurrentLocationFragment>()
        // Each server change paired with the toast it should give, applied in this order.
        val toasts = listOf<Pair<(Int) -> Unit, String>>(
            { id: Int -> server.bookings.driverOffered(id) } to "Driver found",
            { id: Int -> server.bookings.driverRejected(id) } to "Driver unavailable",
            { id: Int -> server.bookings.dispatched(id) } to "Driver on the way",
            { id: Int -> server.bookings.vehicleArrived(id) } to "Look out for White Toyota Prius AB12 CDE.",
            { id: Int -> server.bookings.noFare(id) } to "Booking marked as no fare",
        )
        // Each change is polled and its toast awaited before the next change is made.
        for ((change, toast) in toasts) {
            change(bookingId)
            poll()
            waitForText(toast)
        }
        // An event that comes before the app can show it waits, through the next poll too.
        EventController.isReadyToDisplay = false
        // With isReadyToDisplay false, the event is held through two polls, and
        // onReadyToDisplayEvents then shows it.
        server.bookings.dispatched(bookingId)
        poll()
        poll()
        EventController.onReadyToDisplayEvents()
        waitForText("Driver on the way")
    }

    @Test
    fun anEventPollTurnsACancellationWithAFeeIntoTheFeeToast() {
        placeBooking()
        // A fee of 3.5 must show as £3.50, after the operator's cancellation message.
        server.bookings.cancelled(bookingId, byOperator = true, fee = 3.5)
        poll()
        waitForText("Booking cancelled by the operator")
        waitForText("A cancellation fee of £3.50 has been charged.")
    }

    @Test
    fun paymentRequiredShowsPayAtEndWhichBillingDeclines() {
        placeBooking()
        server.bookings.paymentRequired(bookingId)
        poll()
        waitForScreen<PayAtEndFragment>()
        // This is a contains-match on the start of the 8.xx price.
        waitForText("£8.")
        // A cancelled billing result, passed in as the billing flow would return it, must not pay,
        // so the status stays PaymentRequired.
        PayAtEndFragment.handleActivityResult(ActivityResult(Activity.RESULT_CANCELED, null))
        waitForText(activity.getString(R.string.payment_failed_message))
        assertEquals("PaymentRequired", server.bookings.status(bookingId))
    }

    @Test
    fun completionOffersTheRatingOnce() {
        placeBooking()
        server.bookings.dispatched(bookingId)
        poll()
        waitForScreen<TrackingFragment>()
        waitForText("Sam Driver")
        server.bookings.completed(bookingId)
        poll()
        waitForText(activity.getString(R.string.rate_booking_title))
        // Choosing later still marks the booking as prompted.
        click(activity.getString(R.string.rate_booking_later))
        assertTrue(PreferencesController.loadBookingRatingPrompted(bookingId))

        // Asked again for the same booking, the dialog is found by its tag but is not showing.
        PresentationController.showBookingCompleteRatingDialogs(bookingId)
        settle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("RateBookingDialogFragment") as RateBookingDialogFragment
        assertFalse(dialog.isShowing)
    }
}
