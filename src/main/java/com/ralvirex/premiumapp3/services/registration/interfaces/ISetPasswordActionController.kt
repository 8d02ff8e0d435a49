/*
 * Set-password contract: getPasswordValidationRules returns nothing, leaving the
 * passwordRequirements and passwordValidation streams as this interface's way to report rules and
 * checks; the confirm and back callbacks receive the current use case.
 */
package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData

interface ISetPasswordActionController : IBaseActionController {
    val passwordRequirements: SingleObserverConsumableLiveData<String>
    val passwordValidation: SingleObserverConsumableLiveData<Boolean>

    fun getPasswordValidationRules()
    fun containsNoMatchInRegex(newPassword: String): Boolean

    fun onSetPasswordConfirmed(password: String, useCase: PresentationController.UseCase)
    fun onSetPasswordBackClicked(useCase: PresentationController.UseCase)
}
