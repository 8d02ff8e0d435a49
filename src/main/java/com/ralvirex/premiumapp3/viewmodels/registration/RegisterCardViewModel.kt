/*
 * Runs the card step after sign-up with a fixed use case and a fixed SIGN_ME_UP flow. Adding a
 * card or PayPal opens those screens with the registration use cases, and skipping asks the
 * add-card flow's controller to continue without a card.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.registration.interfaces.ICardActionController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import org.koin.core.parameter.parametersOf

/**
 * The card step after sign-up (MyPOS and PayPal providers): add a card, add PayPal, or skip to the
 * profile image.
 */
class RegisterCardViewModel : BaseViewModel(), AnalyticsScreenReporter {

    init {
        // These screens are shown without arguments: they are always the registration's.
        useCase = UseCase.RegisterCard
    }

    /**
     * Always sign-up, because this step only appears during registration.
     */
    override val flowName: () -> AnalyticsController.FLOW? = { AnalyticsController.FLOW.SIGN_ME_UP }
    override val screenName: () -> String = { "RegisterCard" }
    override val className: String = "AddCardRegister"

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // No back arrow: the way on is to add a payment method or skip.
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        EVENT_SHOW_MAP(false)
    }

    fun onAddCardClicked() {
        logAction(AnalyticsController.ACTION.ADD)
        // RegisterCard sends the add-card screen back into the registration flow when it finishes.
        PresentationController.showAddCard(UseCase.RegisterCard)
    }

    fun onAddPayPalClicked() {
        logAction("PayPal")
        // RegisterPayPal makes the PayPal screen continue to the profile image, or return to this
        // card step on failure.
        PresentationController.showAddPayPal(UseCase.RegisterPayPal)
    }

    /**
     * Skipping, or leaving the screen, goes on without a card.
     */
    fun onSkipClicked() {
        logAction(AnalyticsController.ACTION.SKIP)
        // The controller is taken from the add-card scope and built with this use case, so
        // skipping follows the same continuation as a card added during registration.
        Bootstrap.get<ICardActionController>(Bootstrap.ADD_CARD_SCOPE) { parametersOf(useCase) }.onCardSkipped()
    }
}
