/*
 * Shows the vendor's phone, or the taxi service's number when the content or its phone is null.
 * Call passes the same content, possibly null, to PresentationController; the second button only
 * closes.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingDetailsBinding
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController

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
