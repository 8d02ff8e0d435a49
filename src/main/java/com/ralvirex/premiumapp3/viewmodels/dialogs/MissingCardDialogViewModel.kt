/*
 * Maps each reason for the dialog to its message and to the add-card use case it opens, and opens
 * that flow when the passenger chooses to add a card.
 */
package com.ralvirex.premiumapp3.viewmodels.dialogs

import androidx.lifecycle.ViewModel
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import java.io.Serializable

/**
 * The missing-card dialog: the passenger has no card (or only an expired one) for a card payment,
 * and may add one.
 */
class MissingCardDialogViewModel : ViewModel() {

    /**
     * Why the dialog shows, which says what it tells and the add-card flow it opens.
     */
    enum class Events(val useCase: UseCase, val messageResource: Int) : Serializable {
        /**
         * The two pay-at-end reasons share messages with their plain counterparts and differ only
         * in the use case they open.
         */
        MissingCard(UseCase.AddCard, R.string.missing_card_message),
        ExpiredCard(UseCase.ExpiredCard, R.string.expired_card_message),
        MissingCardPayAtEnd(UseCase.AddCardPayAtEnd, R.string.missing_card_message),
        ExpiredCardPayAtEnd(UseCase.ExpiredCardPayAtEnd, R.string.expired_card_message),
    }

    fun onAddCardClicked(events: Events?) {
        // A null reason opens the plain AddCard flow.
        PresentationController.showAddCard((events ?: Events.MissingCard).useCase)
    }
}
