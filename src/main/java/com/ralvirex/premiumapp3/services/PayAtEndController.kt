/*
 * Runs the pay-at-end flow. start records the booking and prepares a card purchase for its price.
 * The activity's payment result then comes to onPaymentResult, which sends the receipt with
 * PayForBooking. clear resets this object and PaymentController. isActive stays true from start
 * until clear, even after a failure.
 */
package com.ralvirex.premiumapp3.services

import androidx.activity.result.ActivityResult
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.feed.PayForBooking
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment

/**
 * Takes the fare of a booking that is paid at the end of the ride, in the app, and hands the
 * receipt to the server. While it is active the rating waits (EventController).
 */
object PayAtEndController {
    var isActive = false
        private set

    private var bookingId: Int? = null

    fun start(booking: BookingContent) {
        isActive = true
        bookingId = booking.bookingId
        // A missing price becomes 0.0, and a missing currency falls back to the default inside
        // preparePurchase.
        PaymentController.preparePurchase(true, booking.price ?: 0.0, booking.currency)
    }

    /**
     * A paid fare returns home; a declined one says so and leaves the fare to pay.
     */
    fun onPaymentResult(result: ActivityResult) {
        // A result that arrives with no started booking, such as after clear, is ignored.
        val bookingId = bookingId ?: return
        val receipt = PaymentController.receiptOf(result) ?: return paymentFailed()
        PayForBooking.perform(bookingId, receipt) { response ->
            if (!response.isSuccess) return@perform paymentFailed()
            EVENT_UI_SHOW_TOAST(R.string.pay_at_end_paid_title, R.string.pay_at_end_paid_message)
            PresentationController.popToHomeFragment()
        }
    }

    private fun paymentFailed() {
        EVENT_UI_SHOW_MESSAGE_DIALOG(
            R.string.payment_failed_title,
            R.string.payment_failed_message,
            R.string.payment_failed_close,
            style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON
        )
    }

    fun clear() {
        isActive = false
        bookingId = null
        PaymentController.clear()
    }
}
