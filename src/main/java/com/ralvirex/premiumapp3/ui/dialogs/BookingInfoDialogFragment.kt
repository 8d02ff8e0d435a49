/*
 * Ignores its content. The title and message are the string resources given to the constructor,
 * and a single OK button closes the dialog.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingDetailsBinding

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
