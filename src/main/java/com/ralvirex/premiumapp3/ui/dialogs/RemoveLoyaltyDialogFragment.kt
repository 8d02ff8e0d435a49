/*
 * Shared confirmation for taking a promotion or reward off the current booking. Subclasses supply
 * only the title. The remove button clears it through BookingController.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingDetailsBinding
import com.ralvirex.premiumapp3.services.BookingController

/**
 * Asks before taking a promotion or reward off the booking being built.
 */
abstract class RemoveLoyaltyDialogFragment(private val title: Int) : BookingDialogFragment<Int>() {
    /**
     * The Int content is unused; only the constructor's title varies between subclasses.
     */
    override fun BookingDetailsBinding.fill(content: Int?) {
        detailsTitle.setText(title)
        detailsText.setText(R.string.remove_message)
        button(false, R.string.remove) { BookingController.clearLoyalty() }
        button(true, R.string.keep)
    }
}
