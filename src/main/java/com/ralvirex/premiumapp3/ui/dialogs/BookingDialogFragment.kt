/*
 * Inflates the shared booking layout once per view and keeps its binding. On every show it hides
 * the price, rating and second button, then lets the subclass's fill set the title, text and
 * buttons. The reset is needed because one instance per tag is reused, so parts from an earlier
 * show would otherwise remain.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.ralvirex.premiumapp3.databinding.BookingDetailsBinding
import java.io.Serializable

/**
 * The booking dialogs: a title, a text, an optional rating and one or two buttons, laid out like
 * the booking screens. Each sets them from its content when it is shown.
 */
abstract class BookingDialogFragment<T : Serializable> : CustomDialogFragment<T>() {
    private var binding: BookingDetailsBinding? = null

    override fun getFragmentTag(): String = javaClass.simpleName

    override fun onCreateDialogView(inflater: LayoutInflater, container: ViewGroup?): View =
        BookingDetailsBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onShowContent(content: T?) {
        // Before the view exists there is no binding; CustomDialogFragment calls this again from
        // onViewCreated.
        val binding = binding ?: return
        binding.detailsPrice.isVisible = false
        binding.detailsRating.isVisible = false
        binding.detailsButton2.isVisible = false
        binding.fill(content)
    }

    protected abstract fun BookingDetailsBinding.fill(content: T?)

    /**
     * A button that runs its action and closes the dialog.
     */
    protected fun BookingDetailsBinding.button(second: Boolean, text: Int, action: () -> Unit = {}) {
        val button = if (second) detailsButton2 else detailsButton1
        button.isVisible = true
        button.setText(text)
        // The dialog hides before the action runs; with the default empty action the button only
        // closes it.
        button.setOnClickListener {
            hideDialog()
            action()
        }
    }
}
