/*
 * Without a booking the dialog closes and fills nothing. Dispatched and VehicleArrived bookings
 * get the fee message and every other status gets the plain one. Confirming sends the cancel
 * through BookingListController; the second button only closes.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingDetailsBinding
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.services.BookingListController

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
