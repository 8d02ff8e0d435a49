/*
 * Booking screen that redraws from BookingController's draft on every resume. It then shows the
 * payment and requests a fresh quote. Only one quote request is kept; a new one cancels the old
 * one, and so does destroying the view. Book copies the typed note and account password into the
 * draft before opening placement, and back drops the destination.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingScreenBinding
import com.ralvirex.premiumapp3.events.EVENT_MAP_CONFIG
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.feeddata.PaymentMethod.PaymentType
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.PlaceBookingController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.viewmodels.MapViewModel
import java.text.DateFormat
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The booking screen over the map: the journey, its time (tap to change), vehicle type, payment,
 * a note for the driver and the quoted price, and Book, which places it.
 */
class BookingFragment : BaseFragment<BookingScreenBinding>() {
    override val fragmentTag get() = FRAGMENT_TAG

    /**
     * The pending quote request, or null before the first.
     */
    private var quote: Tasks.Deferred? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BookingScreenBinding.inflate(inflater, container, false)
        binding.bookingTime.setOnClickListener { PresentationController.showPickUpTime() }
        binding.bookingBook.setOnClickListener { book() }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        EVENT_SHOW_MAP(true)
        EVENT_MAP_CONFIG(MapViewModel.STATE.CONFIRMED_JOURNEY)

        // Filled from the draft on every resume, so a time chosen on the pickup-time screen shows
        // on return.
        val draft = BookingController.draft
        with(binding) {
            bookingPickup.text = getString(R.string.booking_from, draft.pickup?.displayText.orEmpty())
            bookingDestination.text = getString(R.string.booking_to, draft.destination?.displayText.orEmpty())
            // A null pickup date shows the ASAP text.
            bookingTime.text = draft.pickupDate?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(it) }
                ?: getString(R.string.pickup_asap)
            bookingVehicle.text = getString(R.string.booking_vehicle, BookingController.vehicleType.name.orEmpty())
            bookingNote.setText(draft.driverNote)
            // The price reads as loading until the quote's answer arrives.
            bookingPrice.setText(R.string.booking_price_loading)
        }
        showPayment()
        sendQuote()
    }

    /**
     * The passenger's payment methods may arrive after the screen shows; it follows them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_PAYMENT_METHODS_UPDATED) = showPayment()

    private fun showPayment() {
        val payment = BookingController.paymentMethod
        // With no payment method the cash label shows.
        binding.bookingPayment.text = getString(R.string.booking_payment, payment?.description ?: getString(R.string.booking_payment_cash))
        // book reads this visibility to decide whether to keep the password.
        binding.bookingAccountPassword.isVisible = payment?.paymentType == PaymentType.PERSONAL_ACCOUNT
    }

    private fun sendQuote() {
        // Cancelled so that an older answer cannot overwrite a newer price.
        quote?.cancel()
        quote = PlaceBookingController.sendQuote { result ->
            val binding = _binding ?: return@sendQuote
            val payload = result.payload
            // Success with a display price shows it formatted. Otherwise the payload's message
            // shows, or the unavailable text when there is none.
            binding.bookingPrice.text = if (result.isSuccess && payload?.displayPrice != null)
                SettingsController.getCurrencyFormattedString(payload.currency, payload.displayPrice.price)
            else payload?.message ?: getString(R.string.booking_price_unavailable)
        }
    }

    private fun book() {
        // A blank note becomes null.
        BookingController.draft.driverNote = binding.bookingNote.text.toString().trim().ifEmpty { null }
        // The password is kept only while its field is visible and not empty. Switching away from
        // a personal account hides the field, so the draft gets null.
        BookingController.draft.accountPassword = binding.bookingAccountPassword.text.toString()
            .takeIf { binding.bookingAccountPassword.isVisible && it.isNotEmpty() }
        PresentationController.showPlaceBooking()
    }

    override fun onDestroyView() {
        quote?.cancel()
        super.onDestroyView()
    }

    /**
     * Leaving the booking screen drops the destination, so home starts a new journey.
     */
    override fun onBackKeyPressed() {
        BookingController.setDestination(null)
        PresentationController.popBackStack()
    }

    override fun setupAnimations() {}

    companion object {
        const val FRAGMENT_TAG = "BookingFragment"

        fun show() = PresentationController.show(BookingFragment(), FRAGMENT_TAG)
    }
}
