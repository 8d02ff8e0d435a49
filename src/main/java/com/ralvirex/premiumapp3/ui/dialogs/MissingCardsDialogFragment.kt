/*
 * Dialog that tells the passenger a card is missing and offers to add one. The add button hides
 * the dialog and then hands the dialog's content to the view model. The message text comes from
 * that content when it names a string resource, otherwise from a default message.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.viewmodels.dialogs.MissingCardDialogViewModel

/**
 * Tells the passenger a card is missing or expired, and offers to add one.
 */
class MissingCardsDialogFragment : CustomDialogFragment<MissingCardDialogViewModel.Events>() {

    /**
     * Created on first use, scoped to this dialog fragment.
     */
    private val viewModel by lazy { ViewModelProvider(this)[MissingCardDialogViewModel::class.java] }

    override fun getFragmentTag() = "MissingCardsDialogFragment"

    override fun onCreateDialogView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.missing_cards_dialog, container, false)
        view.findViewById<View>(R.id.missingCardsAdd).setOnClickListener {
            hideDialog()
            // Called after hideDialog, so the content still held by the dialog is passed along.
            viewModel.onAddCardClicked(content)
        }
        view.findViewById<View>(R.id.missingCardsCancel).setOnClickListener { hideDialog() }
        return view
    }

    override fun onShowContent(content: MissingCardDialogViewModel.Events?) {
        // Does nothing before the view exists. A null content, or a null resource in it, falls
        // back to missing_card_message.
        view?.findViewById<TextView>(R.id.missingCardsMessage)
            ?.setText(content?.messageResource ?: R.string.missing_card_message)
    }
}
