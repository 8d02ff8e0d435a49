/*
 * Password-login contract extending the validation contract, so implementers also handle OTP and
 * phone state; it adds the password, an error stream and forgot-password and use-email callbacks.
 */
package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData

interface IPasswordActionController : IValidationActionController {
    val isVerify: Boolean
    var userPassword: String?
    val passwordError: SingleObserverConsumableLiveData<Boolean>
    fun showForgotPassword(): Boolean

    fun onPasswordLoginConfirmed(useCase: PresentationController.UseCase, password: String)
    fun onForgotPasswordClicked()
    fun onConfirmPasswordBackClicked()
    fun onUseEmailClicked()
}
