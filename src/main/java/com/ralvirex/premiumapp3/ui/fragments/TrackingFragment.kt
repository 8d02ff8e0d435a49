/*
 * Fills the shared booking-details layout for a booking in progress, and attaches
 * TrackingViewModel to the fragment's lifecycle when the view is made. Its tag is the
 * "BookingDetailsFragment" string, which show and fragmentTag share. show also passes, as an
 * argument, whether the screen was opened from the booking list.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingDetailsBinding
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.viewmodels.TrackingViewModel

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
        // The title follows the booking's status through statusText, and cancelButton decides the
        // cancel control from the booking.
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
