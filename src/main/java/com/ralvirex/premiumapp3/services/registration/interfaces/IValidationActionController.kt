/*
 * OTP validation contract over the phone contract: implementers hold an email and per-channel
 * timeout times, publish the code length and code errors as streams, and send, confirm and go back
 * per use case.
 */
package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData

interface IValidationActionController : IBasePhoneActionController {
    var userEmail: String?
    val otpLength: SingleObserverConsumableLiveData<Int>
    val validateCodeError: SingleObserverConsumableLiveData<Unit>
    var phoneTimeoutTime: Long?
    var emailTimeoutTime: Long?

    fun getTimeout(useCase: PresentationController.UseCase): Long?

    fun confirmOTPCode(code: String, useCase: PresentationController.UseCase)
    fun sendOTPCode(useCase: PresentationController.UseCase, retry: Boolean)
    fun onValidationBackClicked(useCase: PresentationController.UseCase, timeoutTime: Long?)
    /**
     * Returns false unless an implementer overrides it.
     */
    fun canVerifyWithPassword(): Boolean = false
    fun usePasswordLogin(useCase: PresentationController.UseCase, timeoutTime: Long?)


}
