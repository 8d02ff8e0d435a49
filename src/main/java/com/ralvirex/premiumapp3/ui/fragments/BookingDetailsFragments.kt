package com.ralvirex.premiumapp3.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingDetailsBinding
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_UPDATED
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.services.BookingIdFragment
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.IndexedContinuation
import com.ralvirex.premiumapp3.services.PayAtEndController
import com.ralvirex.premiumapp3.services.PaymentController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.utils.toCalendar
import com.ralvirex.premiumapp3.viewmodels.TrackingViewModel
import java.text.DateFormat
import org.greenrobot.eventbus.Subscribe

private const val BOOKING_ID = TrackingViewModel.PARAM_BOOKING_ID
private const val FROM_BOOKING_LIST = "FROM_BOOKING_LIST"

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
    override fun getBookingId() = parameters.getInt(BOOKING_ID)

    protected val booking: BookingContent? get() = BookingListController.getBooking(bookingId)

    protected abstract fun showBooking(binding: BookingDetailsBinding, booking: BookingContent)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BookingDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        booking?.let { showBooking(binding, it) }
        // An event only sets the status of the copy held, so the screen fetches the rest, such as
        // the driver of a dispatched booking.
        BookingListController.sendCheckBookingStatus(bookingId)
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun handle(event: EVENT_BOOKING_LIST_UPDATED) {
        val binding = _binding ?: return
        booking?.let { showBooking(binding, it) }
    }

    @Subscribe
    fun handle(event: EVENT_BOOKING_CANCELLATION_RESPONSE) {
        if (event.bookingId == bookingId) PresentationController.popToHomeFragment()
    }

    protected fun BookingDetailsBinding.price(booking: BookingContent) {
        detailsPrice.isVisible = booking.price != null
        detailsPrice.text = booking.price?.let { SettingsController.getCurrencyFormattedString(booking.currency, it) }
    }

    protected fun BookingDetailsBinding.cancelButton(booking: BookingContent) {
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

    override fun setupAnimations() {}

    companion object {
        /**
         * A booking screen opened from the list goes back to it; any other takes the place of the
         * screens before it.
         */
        fun present(fragment: BookingDetailsFragment, tag: String, bookingId: Int, args: Bundle = Bundle()) {
            args.putInt(BOOKING_ID, bookingId)
            PresentationController.show(fragment, tag, args, addToBackStack = args.getBoolean(FROM_BOOKING_LIST, true))
        }
    }
}

/**
 * The booking details screen: where the booking stands, its driver and car (which the map
 * follows), a call about it and, while it is live, its cancelling. EventController looks it up
 * as "BookingDetailsFragment".
 */
class TrackingFragment : BookingDetailsFragment() {
    override val fragmentTag get() = FRAGMENT_TAG

    private val viewModel: TrackingViewModel by getViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        super.onCreateView(inflater, container, savedInstanceState).also { lifecycle.addObserver(viewModel) }

    override fun showBooking(binding: BookingDetailsBinding, booking: BookingContent) = with(binding) {
        detailsTitle.setText(statusText(booking.status))
        detailsText.text = describeBooking(root.context, booking)
        price(booking)
        detailsButton1.setText(R.string.booking_call)
        detailsButton1.setOnClickListener { PresentationController.callBooking(booking) }
        cancelButton(booking)
    }

    companion object {
        const val FRAGMENT_TAG = "BookingDetailsFragment"

        fun show(bookingId: Int, fromBookingList: Boolean) =
            BookingDetailsFragment.present(TrackingFragment(), FRAGMENT_TAG, bookingId, Bundle().apply { putBoolean(FROM_BOOKING_LIST, fromBookingList) })
    }
}

/**
 * A booking for later is confirmed (or updated): when and where, Done, and its cancelling.
 */
class BookingConfirmationFragment : BookingDetailsFragment() {
    override val fragmentTag get() = "BookingConfirmationFragment"

    override fun showBooking(binding: BookingDetailsBinding, booking: BookingContent) = with(binding) {
        detailsTitle.setText(if (parameters.getBoolean(IS_UPDATED)) R.string.booking_updated_title else R.string.booking_confirmed_title)
        detailsText.text = if (parameters.getBoolean(IS_ASAP))
            listOf(root.context.getString(R.string.pickup_asap), describeBooking(root.context, booking)).joinToString("\n")
        else describeBooking(root.context, booking)
        price(booking)
        detailsButton1.setText(R.string.booking_done)
        detailsButton1.setOnClickListener { onBackKeyPressed() }
        cancelButton(booking)
    }

    companion object {
        private const val IS_UPDATED = "IS_UPDATED"
        private const val IS_ASAP = "IS_ASAP"

        fun show(bookingId: Int, isUpdated: Boolean, isAsap: Boolean, fromBookingList: Boolean) =
            BookingDetailsFragment.present(BookingConfirmationFragment(), "BookingConfirmationFragment", bookingId, Bundle().apply {
                putBoolean(IS_UPDATED, isUpdated)
                putBoolean(IS_ASAP, isAsap)
                putBoolean(FROM_BOOKING_LIST, fromBookingList)
            })
    }
}

/**
 * The fare is due: it is paid in the app (JudoKit), and PayAtEndController hands the receipt to
 * the server. While this screen lives, the rating waits.
 */
class PayAtEndFragment : BookingDetailsFragment() {
    override val fragmentTag get() = "PayAtEndFragment"

    @Suppress("UNCHECKED_CAST")
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), IndexedContinuation(0) as ActivityResultCallback<ActivityResult>
    )

    override fun showBooking(binding: BookingDetailsBinding, booking: BookingContent) = with(binding) {
        PayAtEndController.start(booking)
        detailsTitle.setText(R.string.booking_status_payment_required)
        detailsText.text = describeBooking(root.context, booking)
        price(booking)
        detailsButton1.setText(R.string.pay_at_end_pay)
        detailsButton1.setOnClickListener { PaymentController.takeJudoPayment(requireActivity(), launcher) }
        detailsButton2.isVisible = true
        detailsButton2.setText(R.string.pay_at_end_info)
        detailsButton2.setOnClickListener { PresentationController.showPayAtEndDialogFragment() }
    }

    override fun onDestroy() {
        PayAtEndController.clear()
        super.onDestroy()
    }

    companion object {
        fun show(bookingId: Int) = BookingDetailsFragment.present(PayAtEndFragment(), "PayAtEndFragment", bookingId)

        @JvmStatic
        fun handleActivityResult(result: ActivityResult) = PayAtEndController.onPaymentResult(result)
    }
}

/**
 * The passenger rates a completed ride, one to five stars.
 */
class RateBookingFragment : BookingDetailsFragment() {
    override val fragmentTag get() = "RateBookingFragment"

    override fun showBooking(binding: BookingDetailsBinding, booking: BookingContent) = with(binding) {
        detailsTitle.setText(R.string.rate_booking_title)
        detailsText.text = describeBooking(root.context, booking)
        price(booking)
        detailsRating.isVisible = true
        detailsButton1.setText(R.string.rate_booking_submit)
        detailsButton1.setOnClickListener {
            BookingListController.sendRating(booking, detailsRating.rating.toInt())
            onBackKeyPressed()
        }
        detailsButton2.isVisible = true
        detailsButton2.setText(R.string.rate_booking_later)
        detailsButton2.setOnClickListener { onBackKeyPressed() }
    }

    companion object {
        fun show(bookingId: Int) = BookingDetailsFragment.present(RateBookingFragment(), "RateBookingFragment", bookingId)
    }
}
