/*
 * Fills the shared booking-details layout for rating: the rating bar is shown, submit sends the
 * stars and leaves, and later just leaves.
 */
package com.ralvirex.premiumapp3.ui.fragments

import androidx.core.view.isVisible
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingDetailsBinding
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.BookingListController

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
            // The rating is cut to a whole number, so 4.5 stars sends 4 and a bar left at 0 sends
            // 0.
            BookingListController.sendRating(booking, detailsRating.rating.toInt())
            // Leaves through the same back handling that the back key uses.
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
