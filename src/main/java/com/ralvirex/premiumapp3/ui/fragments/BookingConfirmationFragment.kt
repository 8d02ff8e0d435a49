/*
 * Screen that confirms a booking for later. Its title and an optional ASAP line come from flags in
 * its arguments. It shows the price, a Done button that acts as back, and a cancel button for
 * active bookings.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingDetailsBinding
import com.ralvirex.premiumapp3.feeddata.BookingContent

/**
 * A booking for later is confirmed (or updated): when and where, Done, and its cancelling.
 */
class BookingConfirmationFragment : BookingDetailsFragment() {
    override val fragmentTag get() = "BookingConfirmationFragment"

    override fun showBooking(binding: BookingDetailsBinding, booking: BookingContent) = with(binding) {
        // Missing flags read as false, which gives the confirmed title and no ASAP line.
        detailsTitle.setText(if (parameters.getBoolean(IS_UPDATED)) R.string.booking_updated_title else R.string.booking_confirmed_title)
        detailsText.text = if (parameters.getBoolean(IS_ASAP))
            // The ASAP line goes above the booking's own lines.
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

        /**
         * The FROM_BOOKING_LIST flag decides both back behaviour and back stack use. With false,
         * present does not add the screen to the back stack, and back goes home.
         */
        fun show(bookingId: Int, isUpdated: Boolean, isAsap: Boolean, fromBookingList: Boolean) =
            BookingDetailsFragment.present(BookingConfirmationFragment(), "BookingConfirmationFragment", bookingId, Bundle().apply {
                putBoolean(IS_UPDATED, isUpdated)
                putBoolean(IS_ASAP, isAsap)
                putBoolean(FROM_BOOKING_LIST, fromBookingList)
            })
    }
}
