package com.ralvirex.premiumapp3.ui.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingDetailsBinding
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.fragments.describeBooking
import java.io.Serializable

/**
 * The booking dialogs: a title, a text, an optional rating and one or two buttons, laid out like
 * the booking screens. Each sets them from its content when it is shown.
 */
abstract class BookingDialogFragment<T : Serializable> : CustomDialogFragment<T>() {
    private var binding: BookingDetailsBinding? = null

    override fun getFragmentTag(): String = javaClass.simpleName

    override fun onCreateDialogView(inflater: LayoutInflater, container: ViewGroup?): View =
        BookingDetailsBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onShowContent(content: T?) {
        val binding = binding ?: return
        binding.detailsPrice.isVisible = false
        binding.detailsRating.isVisible = false
        binding.detailsButton2.isVisible = false
        binding.fill(content)
    }

    protected abstract fun BookingDetailsBinding.fill(content: T?)

    /**
     * A button that runs its action and closes the dialog.
     */
    protected fun BookingDetailsBinding.button(second: Boolean, text: Int, action: () -> Unit = {}) {
        val button = if (second) detailsButton2 else detailsButton1
        button.isVisible = true
        button.setText(text)
        button.setOnClickListener {
            hideDialog()
            action()
        }
    }
}

/**
 * A dialog that only tells something, closed with OK.
 */
abstract class BookingInfoDialogFragment(private val title: Int, private val message: Int) : BookingDialogFragment<Int>() {
    override fun BookingDetailsBinding.fill(content: Int?) {
        detailsTitle.setText(title)
        detailsText.setText(message)
        button(false, R.string.ok)
    }
}

/**
 * Offers a completed ride for rating, once: it is marked as prompted when shown.
 */
class RateBookingDialogFragment : BookingDialogFragment<BookingContent>() {
    override fun BookingDetailsBinding.fill(content: BookingContent?) {
        val booking = content ?: return hideDialog()
        PreferencesController.saveBookingRatingPrompted(booking.bookingId)
        detailsTitle.setText(R.string.rate_booking_title)
        detailsText.text = describeBooking(root.context, booking)
        detailsRating.isVisible = true
        detailsRating.rating = 0f
        button(false, R.string.rate_booking_submit) { BookingListController.sendRating(booking, detailsRating.rating.toInt()) }
        button(true, R.string.rate_booking_later)
    }
}

/**
 * Asks before cancelling; a driver already on the way may cost a fee.
 */
class CancelBookingDialogFragment : BookingDialogFragment<BookingContent>() {
    override fun BookingDetailsBinding.fill(content: BookingContent?) {
        val booking = content ?: return hideDialog()
        val dispatched = booking.status == BookingStatus.Dispatched || booking.status == BookingStatus.VehicleArrived
        detailsTitle.setText(R.string.cancel_booking_title)
        detailsText.setText(if (dispatched) R.string.cancel_booking_fee_message else R.string.cancel_booking_message)
        button(false, R.string.cancel_booking_confirm) { BookingListController.sendCancelBooking(booking) }
        button(true, R.string.cancel_booking_keep)
    }
}

/**
 * Offers to call the booking's operator (or the taxi service).
 */
class CallBookingDialogFragment : BookingDialogFragment<BookingContent>() {
    override fun BookingDetailsBinding.fill(content: BookingContent?) {
        detailsTitle.setText(R.string.call_booking_title)
        detailsText.text = content?.vendorPhone ?: SettingsController.taxiServiceTelephoneNumber
        button(false, R.string.booking_call) { PresentationController.callBookingVendor(content) }
        button(true, R.string.dialog_close)
    }
}

/**
 * Asks before taking a promotion or reward off the booking being built.
 */
abstract class RemoveLoyaltyDialogFragment(private val title: Int) : BookingDialogFragment<Int>() {
    override fun BookingDetailsBinding.fill(content: Int?) {
        detailsTitle.setText(title)
        detailsText.setText(R.string.remove_message)
        button(false, R.string.remove) { BookingController.clearLoyalty() }
        button(true, R.string.keep)
    }
}

class RemovePromoDialogFragment : RemoveLoyaltyDialogFragment(R.string.remove_promo_title)

class RemoveRewardDialogFragment : RemoveLoyaltyDialogFragment(R.string.remove_reward_title)

class PayAtEndDialogFragment : BookingInfoDialogFragment(R.string.pay_at_end_dialog_title, R.string.pay_at_end_dialog_message)

class PromoAppliedDialogFragment : BookingInfoDialogFragment(R.string.promo_applied_title, R.string.promo_applied_message)

class RewardAppliedDialogFragment : BookingInfoDialogFragment(R.string.reward_applied_title, R.string.reward_applied_message)

class RewardsInfoDialogFragment : BookingInfoDialogFragment(R.string.rewards_info_title, R.string.rewards_info_message)

class RideOnUsDialogFragment : BookingInfoDialogFragment(R.string.ride_on_us_title, R.string.ride_on_us_message)
