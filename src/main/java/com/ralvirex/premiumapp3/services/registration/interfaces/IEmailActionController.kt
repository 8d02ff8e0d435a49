/*
 * Declares what the e-mail screen reads and the two actions it reports, each tagged with the use
 * case the screen runs in.
 */
package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData

/**
 * The e-mail screen: the address known so far, its confirmation and back.
 */
interface IEmailActionController : IBaseActionController {
    /**
     * Carries no message, only that the address was refused.
     */
    val emailError: SingleObserverConsumableLiveData<Unit>
    /**
     * Nullable, so the screen must cope with no address.
     */
    val userEmail: String?

    fun onEmailConfirmClicked(useCase: PresentationController.UseCase, email: String?)
    fun onEmailBackClicked(useCase: PresentationController.UseCase)
}
