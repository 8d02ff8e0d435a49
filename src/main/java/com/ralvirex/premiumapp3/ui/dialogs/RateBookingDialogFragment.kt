/*
 * Dialog that asks the passenger to rate a finished booking. It records that the booking's rating
 * prompt was shown before it fills the view, then offers submit and later. Submit sends the stars
 * chosen on the rating bar.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import androidx.core.view.isVisible
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingDetailsBinding
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.ui.fragments.describeBooking

/**
 * Offers a completed ride for rating, once: it is marked as prompted when shown.
 */
class RateBookingDialogFragment : BookingDialogFragment<BookingContent>() {
    override fun BookingDetailsBinding.fill(content: BookingContent?) {
        // With no booking the dialog hides itself and records nothing.
        val booking = content ?: return hideDialog()
        // Saved as soon as the dialog fills, so choosing later or backing out still counts as
        // prompted.
        PreferencesController.saveBookingRatingPrompted(booking.bookingId)
        detailsTitle.setText(R.string.rate_booking_title)
        detailsText.text = describeBooking(root.context, booking)
        detailsRating.isVisible = true
        // The bar starts at zero, so submitting without touching it sends a rating of 0.
        detailsRating.rating = 0f
        // The rating is read when the button is tapped and truncated: 3.5 stars sends 3.
        button(false, R.string.rate_booking_submit) { BookingListController.sendRating(booking, detailsRating.rating.toInt()) }
        button(true, R.string.rate_booking_later)
    }
}
