/*
 * Shows the booking that must be paid, with a pay button and an information button. Showing the
 * booking starts PayAtEndController for it and onDestroy clears it, so the controller's state
 * lasts as long as this fragment does. The pay button starts the payment through the launcher
 * registered when the fragment is built. The static handleActivityResult passes a payment result
 * on to PayAtEndController.
 */
package com.ralvirex.premiumapp3.ui.fragments

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingDetailsBinding
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.IndexedContinuation
import com.ralvirex.premiumapp3.services.PayAtEndController
import com.ralvirex.premiumapp3.services.PaymentController
import com.ralvirex.premiumapp3.services.PresentationController

/**
 * The fare is due: it is paid in the app (JudoKit), and PayAtEndController hands the receipt to
 * the server. While this screen lives, the rating waits.
 */
class PayAtEndFragment : BookingDetailsFragment() {
    override val fragmentTag get() = "PayAtEndFragment"

    /**
     * Registered as a field initialiser because activity result launchers must be registered
     * before the fragment starts.
     */
    @Suppress("UNCHECKED_CAST")
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), IndexedContinuation(0) as ActivityResultCallback<ActivityResult>
    )

    override fun showBooking(binding: BookingDetailsBinding, booking: BookingContent) = with(binding) {
        // Runs every time a booking is shown, so start receives the booking each time.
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

        /**
         * Static so it can be called from outside Kotlin; it passes the result unchanged to the
         * controller.
         */
        @JvmStatic
        fun handleActivityResult(result: ActivityResult) = PayAtEndController.onPaymentResult(result)
    }
}
