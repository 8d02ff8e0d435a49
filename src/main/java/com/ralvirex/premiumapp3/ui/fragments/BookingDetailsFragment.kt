/*
 * Shared pieces for screens that show one booking. describeBooking and statusText build the text,
 * and the base class reads the booking id from arguments. On each resume the base class draws the
 * screen and asks for a status check, then redraws when the booking list changes. It leaves for
 * home when the shown booking's cancellation response arrives.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingDetailsBinding
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_UPDATED
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.services.BookingIdFragment
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.utils.toCalendar
import com.ralvirex.premiumapp3.viewmodels.TrackingViewModel
import java.text.DateFormat
import org.greenrobot.eventbus.Subscribe

/**
 * Shares its key with TrackingViewModel's parameter, so one Bundle serves both.
 */
private const val BOOKING_ID = TrackingViewModel.PARAM_BOOKING_ID
/**
 * Read by present, onBackKeyPressed and subclasses that build their own arguments.
 */
internal const val FROM_BOOKING_LIST = "FROM_BOOKING_LIST"

/**
 * When, from where, to where and who drives, one line each, for the booking screens and dialogs.
 */
fun describeBooking(context: Context, booking: BookingContent): String = listOfNotNull(
    toCalendar(booking.utcPickupDate)?.let { context.getString(R.string.booking_pickup_time, DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(it.time)) },
    booking.fromAddress?.displayText?.let { context.getString(R.string.booking_from, it) },
    booking.toAddress?.displayText?.let { context.getString(R.string.booking_to, it) },
    booking.vehicleDetails?.driverName?.let { context.getString(R.string.booking_driver, it) },
    UiUtility.getVehicleDetails(booking).ifEmpty { null },
).joinToString("\n")

/**
 * What a booking's status says to the passenger.
 */
fun statusText(status: BookingStatus?) = when (status) {
    BookingStatus.DriverOffered -> R.string.booking_status_driver_offered
    BookingStatus.Dispatched -> R.string.booking_status_dispatched
    BookingStatus.VehicleArrived -> R.string.booking_status_vehicle_arrived
    BookingStatus.PaymentRequired -> R.string.booking_status_payment_required
    BookingStatus.Completed -> R.string.booking_status_completed
    BookingStatus.Cancelled -> R.string.booking_status_cancelled
    BookingStatus.NoFare -> R.string.booking_status_no_fare
    else -> R.string.booking_status_confirmed
}

/**
 * A screen of one booking (BOOKING_ID) over the map: its title, details, price and up to two
 * actions. It is redrawn whenever the bookings change, and leaves for home once the passenger has
 * cancelled it.
 */
abstract class BookingDetailsFragment : BaseFragment<BookingDetailsBinding>(), BookingIdFragment {
    /**
     * 0 when the arguments carry no id.
     */
    override fun getBookingId() = parameters.getInt(BOOKING_ID)

    /**
     * Looked up on every read, so it is null whenever the list lacks this id.
     */
    protected val booking: BookingContent? get() = BookingListController.getBooking(bookingId)

    protected abstract fun showBooking(binding: BookingDetailsBinding, booking: BookingContent)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BookingDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // With no booking in the list the screen keeps its last drawing.
        booking?.let { showBooking(binding, it) }
        // An event only sets the status of the copy held, so the screen fetches the rest, such as
        // the driver of a dispatched booking.
        BookingListController.sendCheckBookingStatus(bookingId)
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun handle(event: EVENT_BOOKING_LIST_UPDATED) {
        // Skips the redraw when there is no view.
        val binding = _binding ?: return
        booking?.let { showBooking(binding, it) }
    }

    @Subscribe
    fun handle(event: EVENT_BOOKING_CANCELLATION_RESPONSE) {
        // Cancellations of other bookings are ignored.
        if (event.bookingId == bookingId) PresentationController.popToHomeFragment()
    }

    protected fun BookingDetailsBinding.price(booking: BookingContent) {
        // Hidden when the booking has no price, and the text is cleared.
        detailsPrice.isVisible = booking.price != null
        detailsPrice.text = booking.price?.let { SettingsController.getCurrencyFormattedString(booking.currency, it) }
    }

    protected fun BookingDetailsBinding.cancelButton(booking: BookingContent) {
        // The label and listener are always set, but the button shows only for active bookings.
        detailsButton2.isVisible = booking.isActive
        detailsButton2.setText(R.string.booking_cancel)
        detailsButton2.setOnClickListener { PresentationController.showCancelBookingDialog(booking) }
    }

    /**
     * A screen opened from the booking list returns to it; otherwise home.
     */
    override fun onBackKeyPressed() {
        if (parameters.getBoolean(FROM_BOOKING_LIST)) PresentationController.popBackStack()
        else PresentationController.popToHomeFragment()
    }

    /**
     * Booking screens use no transitions.
     */
    override fun setupAnimations() {}

    companion object {
        /**
         * A booking screen opened from the list goes back to it; any other takes the place of the
         * screens before it.
         */
        fun present(fragment: BookingDetailsFragment, tag: String, bookingId: Int, args: Bundle = Bundle()) {
            // The id is written into the caller's Bundle. When FROM_BOOKING_LIST is absent the
            // screen is added to the back stack.
            args.putInt(BOOKING_ID, bookingId)
            PresentationController.show(fragment, tag, args, addToBackStack = args.getBoolean(FROM_BOOKING_LIST, true))
        }
    }
}
