/*
 * Drives phone-based sign-in, registration, phone verification and email-based password reset
 * through a chain of screens. The main path is: captcha, then an SMS code, then a code check whose
 * result either logs in, starts registration (email, name, password) or asks for a password to
 * verify the phone. State lives in inherited fields such as captchaToken, otpToken, fmpToken,
 * userEmail and the names; each step writes them and later steps read them, often with !!, so
 * screens must be reached in order. Each request is added to networkCalls, and its callback sets
 * loading and either routes through PresentationController or posts to live data.
 */
package com.ralvirex.premiumapp3.services.registration

import androidx.annotation.MainThread
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feed.ConfirmEmail
import com.ralvirex.premiumapp3.feed.ConfirmForgotPasswordCodeEmail
import com.ralvirex.premiumapp3.feed.ConfirmOTPCode
import com.ralvirex.premiumapp3.feed.Login
import com.ralvirex.premiumapp3.feed.OTPRegister
import com.ralvirex.premiumapp3.feed.SendForgotPasswordCodeEmail
import com.ralvirex.premiumapp3.feed.SendOTPCode
import com.ralvirex.premiumapp3.feed.UpdatePassword
import com.ralvirex.premiumapp3.feed.VerifyPhone
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.LoginDetails
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.services.registration.BaseAuthController.Purpose
import com.ralvirex.premiumapp3.services.registration.interfaces.ICaptchaActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IEmailActionController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.ValidationUtility
import com.ralvirex.premiumapp3.utils.post

/**
 * Handles the callbacks of the captcha, email, code-validation, password, name and set-password
 * screens; purpose is handed straight to BaseAuthController.
 */
class PhoneController(purpose: Purpose) : BaseAuthController(purpose),
    ICaptchaActionController,
    IEmailActionController {

    /**
     * Reports this controller's flow as PHONE wherever the base class reads flowName.
     */
    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.PHONE }

    // region Callbacks
    // region ICaptchaActionController
    @MainThread
    override fun captchaSuccess(tokenResult: String) {
        // The token is later sent with SendOTPCode and ConfirmOTPCode, and while it is non-null
        // onContinueWithPhoneClicked skips the captcha screen.
        captchaToken = tokenResult
        PresentationController.showValidateCode(UseCase.Phone)
    }

    @MainThread
    override fun onCaptchaBackClicked() {
        // Leaving the captcha abandons the whole flow rather than popping a single screen.
        post(popToBase)
    }
    // endregion

    // region ICountryActionController
    @MainThread
    override fun onCountryEntrySelected(countryId: String) {
        // sendPhoneOTPCode and confirmPhoneOTPCode read this with !!, so a country must be chosen
        // before any SMS step.
        userCountryID = countryId
        PresentationController.popBackStack()
    }
    // endregion

    // region IEmailActionController
    @MainThread
    override fun onUseEmailClicked() {
        // PhoneUseEmail makes onEmailConfirmClicked go straight to password login instead of
        // checking the address.
        PresentationController.showEmail(UseCase.PhoneUseEmail)
    }

    @get:MainThread
    override val emailError = SingleObserverConsumableLiveData<Unit>()

    @MainThread
    override fun onEmailConfirmClicked(
        useCase: UseCase,
        email: String?
    ) {
        // Invalid input shows an error dialog and signals the field, and it changes no stored
        // state.
        if (!ValidationUtility.isValidEmail(email)) {
            error(R.string.error_email, R.string.error_email_message)
            post(emailError)
            return
        }
        userEmail = email!!.trim()

        // PhoneForgotPassword goes to the email code screen, PhoneUseEmail goes to password login,
        // and any other use case (registration after a noAccountWarning) checks whether the
        // address can register.
        when (useCase) {
            UseCase.PhoneForgotPassword -> PresentationController.showValidateCode(UseCase.PhoneForgotPassword)
            UseCase.PhoneUseEmail -> PresentationController.showPasswordLogin(useCase)
            else -> checkEmailAvailable(email)
        }
    }

    @MainThread
    override fun onEmailBackClicked(useCase: UseCase) {
        // On the registration email step, back abandons the flow; on the forgot-password and
        // use-email branches it pops one screen.
        if (useCase == UseCase.Phone) {
            post(popToBase)
        } else {
            PresentationController.popBackStack()
        }
    }
    // endregion

    // region IValidationActionController
    override val isDialingCode: Boolean get() {
        // For this controller the value is always true.
        return true
    }

    /**
     * Timers are kept per channel: forgot-password counts down the email code, and every other use
     * case counts down the SMS code.
     */
    override fun getTimeout(useCase: UseCase): Long? {
        return when (useCase) {
            UseCase.PhoneForgotPassword -> emailTimeoutTime
            else -> phoneTimeoutTime
        }
    }

    @MainThread
    override fun sendOTPCode(useCase: UseCase, retry: Boolean) {
        // UseCase.Phone sends an SMS code; every other use case sends the forgot-password email
        // code.
        when (useCase) {
            UseCase.Phone -> sendPhoneOTPCode()
            else -> sendEmailOTPCode()
        }
    }

    @MainThread
    override fun confirmOTPCode(code: String, useCase: UseCase) {
        // The split matches sendOTPCode, so a code is always checked against the channel that sent
        // it.
        when (useCase) {
            UseCase.Phone -> confirmPhoneOTPCode(code)
            else -> confirmEmailOTPCode(code)
        }
    }

    @MainThread
    override fun onForgotPasswordClicked() {
        // The email screen is skipped when an address is already known, for example after a
        // verificationNeededWarning filled userEmail.
        if (userEmail.isNullOrEmpty()) {
            PresentationController.showEmail(UseCase.PhoneForgotPassword)
        } else {
            PresentationController.showValidateCode(UseCase.PhoneForgotPassword)
        }
    }

    @MainThread
    override fun usePasswordLogin(
        useCase: UseCase,
        timeoutTime: Long?
    ) {
        // The remaining time is saved for the channel being left, so the code screen can resume
        // its countdown. Password login is then always opened as UseCase.Phone.
        if (useCase == UseCase.PhoneForgotPassword) {
            emailTimeoutTime = timeoutTime
        } else {
            phoneTimeoutTime = timeoutTime
        }
        PresentationController.showPasswordLogin(UseCase.Phone)
    }

    @MainThread
    override fun onValidationBackClicked(
        useCase: UseCase,
        timeoutTime: Long?
    ) {
        // Forgot-password pops back one screen. On the phone path, verify mode also pops one
        // screen, and otherwise the flow returns to base.
        if (useCase == UseCase.PhoneForgotPassword) {
            emailTimeoutTime = timeoutTime
            PresentationController.popBackStack()
        } else {
            phoneTimeoutTime = timeoutTime
            if (isVerify)
                PresentationController.popBackStack()
            else
                post(popToBase)
        }
    }

    override fun canVerifyWithPassword(): Boolean {
        // Password verification is offered only in verify mode and only when the profile has a
        // password enabled.
        return isVerify && ProfileController.passwordEnabled
    }
    // endregion

    // region IPasswordActionController
    @MainThread
    override fun onPasswordLoginConfirmed(
        useCase: UseCase,
        password: String
    ) {
        // VerifyPhone is reached only after confirmPhoneOTPCode's verificationNeededWarning
        // branch, which sets otpToken; the !! relies on that. On success, loading is left on while
        // loginSuccess closes the login scopes.
        if (useCase == UseCase.VerifyPhone) {
            loading(true)
            networkCalls += VerifyPhone.perform(password, otpToken!!) {
                if (it.tooManyAttempts) {
                    loading(false)
                    tooManyAttempts()
                } else if (it.tokensInvalid) {
                    loading(false)
                    tokensInvalid()
                } else if (it.isSuccess) {
                    loginSuccess(it)
                } else {
                    loading(false)
                    AnalyticsController.logLoginEvent(
                        false,
                        ProfileController.LoginType.Phone
                    )
                    passwordError.postValue(it.incorrectCredentials)
                }
            }
        } else {
            loading(true)
            // UseCase.Phone sends the phone number and country; PhoneUseEmail sends only the
            // email. Any other use case sends neither.
            val phone: String? =
                if (useCase == UseCase.Phone) userPhoneNumber else null
            val countryID: String? =
                if (useCase == UseCase.Phone) userCountryID else null
            val email: String? =
                if (useCase == UseCase.PhoneUseEmail) userEmail else null
            val loginType = if (useCase == UseCase.Phone) ProfileController.LoginType.Phone else ProfileController.LoginType.Email
            val isPhone = useCase == UseCase.Phone
            // A verify only proves who the user is and gets a modify token.
            networkCalls += Login.perform(email, phone, countryID, password, forModify = isVerify) {
                // A failure logs the login analytics event and posts incorrectCredentials to
                // passwordError. In verify mode the modifyToken is handed on, and otherwise the
                // user is logged in.
                if (!it.isSuccess) {
                    loading(false)
                    AnalyticsController.logLoginEvent(
                        false,
                        loginType
                    )
                    passwordError.postValue(it.incorrectCredentials)
                } else if (isVerify) {
                    loading(false)
                    verifySuccess(it.modifyToken!!)
                } else {
                    // Phone logins use loginSuccess's default phone details, while email logins
                    // record the email that was sent.
                    if (isPhone)
                        loginSuccess(it)
                    else
                        loginSuccess(
                            it,
                            LoginDetails(
                                loginType = ProfileController.LoginType.Email,
                                email = email
                            )
                        )
                }
            }
        }
    }

    @MainThread
    override fun onConfirmPasswordBackClicked() {
        PresentationController.popBackStack()
    }
    // endregion

    // region INameActionController
    @MainThread
    override fun onNameConfirmed(
        firstName: String?,
        lastName: String?
    ) {
        // Blank names count as missing, so names made only of spaces are rejected.
        val firstValid = !firstName.isNullOrBlank()
        val lastValid = !lastName.isNullOrBlank()

        if (firstValid && lastValid) {
            userFirstName = firstName
            userLastName = lastName
            PresentationController.showSetPassword(UseCase.Phone)
        } else {
            error(
                R.string.error_no_name,
                R.string.error_check_and_try_again
            )
            // Posting null clears a field's error and an empty string marks it. For first "Ann"
            // and last " ", null goes to the first field and "" to the last.
            post(setFirstNameErrorLiveData, if (firstValid) null else "")
            post(setLastNameErrorLiveData, if (lastValid) null else "")
        }
    }
    // endregion

    @MainThread
    fun onContinueWithPhoneClicked(
        countryId: String,
        telephone: String
    ) {
        userCountryID = countryId
        userPhoneNumberWithoutDialCode = telephone
        // A captcha is needed only once per token and never in verify mode. After tooManyAttempts
        // or captchaInvalid has cleared the token, the captcha is shown again.
        if (captchaToken == null && !isVerify) {
            PresentationController.showCaptcha(UseCase.Phone)
        } else {
            PresentationController.showValidateCode(UseCase.Phone)
        }
    }

    // region ISetPasswordActionController
    @MainThread
    override fun onSetPasswordBackClicked(useCase: UseCase) {
        // Backing out of a new password during reset abandons the flow; during registration it
        // returns to the name screen.
        if (useCase == UseCase.PhoneForgotPassword) {
            post(popToBase)
        } else {
            PresentationController.popBackStack()
        }
    }

    @MainThread
    override fun onSetPasswordConfirmed(
        password: String,
        useCase: UseCase
    ) {
        // Registration needs userFirstName (from onNameConfirmed), userLastName, userEmail (from
        // onEmailConfirmClicked) and otpToken (from the noAccountWarning branch).
        if (useCase == UseCase.Phone) {
            loading(true)
            networkCalls += OTPRegister.perform(
                userFirstName!!,
                userLastName!!,
                userEmail!!,
                password,
                otpToken
            ) {
                loading(false)
                if (it.tooManyAttempts) {
                    tooManyAttempts()
                } else if (it.tokensInvalid) {
                    tokensInvalid()
                } else if (it.isSuccess) {
                    registerSuccess(it)
                } else {
                    AnalyticsController.logRegisterEvent(
                        false,
                        ProfileController.LoginType.Phone
                    )
                    // The server's detail text becomes the dialog title when present; otherwise a
                    // generic title and message are shown.
                    it.payload?.info?.details?.let { details ->
                        error(
                            details,
                            ApplicationInstance.context.getString(R.string.error_check_and_try_again)
                        )
                    } ?: error(
                        R.string.error_title,
                        R.string.error_message
                    )
                }
            }
        }
        // This is a separate if rather than an else, but the use cases differ, so at most one
        // request is sent.
        if (useCase == UseCase.PhoneForgotPassword) {
            loading(true)
            // fmpToken comes from a successful confirmEmailOTPCode. Any failure shows an error and
            // returns to base.
            networkCalls += UpdatePassword.perform(password, fmpToken!!) {
                if (it.isSuccess) {
                    loginSuccess(it)
                } else {
                    loading(false)
                    error(R.string.error_title, R.string.error_message)
                    post(popToBase)
                }
            }
        }
    }
    // endregion
    // endregion

    // region Helper methods
    @MainThread
    private fun sendPhoneOTPCode() {
        loading(true)
        // A successful send posts the server's code length to otpLength for the code screen.
        networkCalls += SendOTPCode.perform(userPhoneNumber, userCountryID!!, null, captchaToken) {
            loading(false)
            if (it.tooManyAttempts) {
                tooManyAttempts()
            } else if (it.captchaInvalid) {
                captchaInvalid()
            } else if (it.isSuccess) {
                // For example, a codeLength of 6 is posted to otpLength.
                post(otpLength, it.codeLength)
            } else {
                error(
                    R.string.error_title,
                    R.string.error_message
                )
            }
        }
    }

    @MainThread
    private fun sendEmailOTPCode() {
        loading(true)
        // The request carries the stored email, captchaToken and otpToken; its failures are
        // handled like the SMS send, plus the tokensInvalid case.
        networkCalls += SendForgotPasswordCodeEmail.perform(
            userEmail,
            null,
            captchaToken,
            otpToken
        ) {
            loading(false)
            if (it.tooManyAttempts) {
                tooManyAttempts()
            } else if (it.captchaInvalid) {
                captchaInvalid()
            } else if (it.tokensInvalid) {
                tokensInvalid()
            } else if (it.isSuccess) {
                post(otpLength, it.codeLength)
            } else {
                error(
                    R.string.error_title,
                    R.string.error_message
                )
            }
        }
    }

    @MainThread
    private fun checkEmailAvailable(email: String) {
        // Without an otpToken no request is made and the screen does not change.
        if (otpToken == null)
            return

        loading(true)
        networkCalls += ConfirmEmail.perform(email, null, otpToken!!) {
            loading(false)
            if (it.tooManyAttempts) {
                tooManyAttempts()
            } else if (it.tokensInvalid) {
                tokensInvalid()
            } else if (it.userCanRegister == false) {
                error(
                    R.string.error_email_unique,
                    R.string.error_message
                )
            } else if (it.isSuccess) {
                PresentationController.showName(UseCase.Phone)
            } else {
                error(
                    R.string.error_title,
                    R.string.error_message
                )
            }
        }
    }

    @MainThread
    private fun confirmPhoneOTPCode(code: String) {
        // An empty code sends no request.
        if (code.isEmpty()) {
            return
        }

        loading(true)
        networkCalls += ConfirmOTPCode.perform(
            userPhoneNumber,
            userCountryID!!,
            code,
            null,
            captchaToken,
            isVerify
        ) {
            // In verify mode only modifyToken is examined; a missing token is reported as a wrong
            // code, and the other flags are not checked.
            if (isVerify) {
                loading(false)
                if (it.modifyToken != null) {
                    verifySuccess(it.modifyToken!!)
                } else {
                    post(validateCodeError)
                }
            } else if (it.tooManyAttempts) {
                loading(false)
                tooManyAttempts()
            } else if (it.captchaInvalid) {
                loading(false)
                captchaInvalid()
            } else if (it.noAccountWarning) {
                loading(false)
                otpToken = it.otpToken
                PresentationController.showEmail(UseCase.Phone)
            } else if (it.verificationNeededWarning) {
                loading(false)
                otpToken = it.otpToken
                userEmail = it.email
                PresentationController.showPasswordLogin(UseCase.VerifyPhone)
            } else if (it.isSuccess) {
                // loading stays on here because the login closes the flow.
                loginSuccess(it)
            } else {
                loading(false)
                post(validateCodeError)
            }
        }
    }

    @MainThread
    private fun confirmEmailOTPCode(code: String) {
        if (code.isEmpty()) {
            return
        }

        loading(true)
        networkCalls += ConfirmForgotPasswordCodeEmail.perform(
            userEmail!!,
            code,
            null,
            captchaToken,
            otpToken
        ) {
            // Unlike the phone check, loading is cleared before any branch runs.
            loading(false)
            if (it.tooManyAttempts) {
                tooManyAttempts()
            } else if (it.captchaInvalid) {
                captchaInvalid()
            } else if (it.tokensInvalid) {
                tokensInvalid()
            } else if (it.isSuccess) {
                // The fmpToken stored here is what UpdatePassword later sends with the new
                // password.
                fmpToken = it.fmpToken
                PresentationController.showSetPassword(UseCase.PhoneForgotPassword)
            } else {
                post(validateCodeError)
            }
        }
    }

    @MainThread
    private fun tokensInvalid() {
        // Only otpToken is cleared here, and captchaToken is kept; tooManyAttempts and
        // captchaInvalid clear both.
        otpToken = null
        error(
            R.string.tokens_invalid,
            R.string.error_message
        )
        post(popToBase)
    }

    @MainThread
    private fun loginSuccess(
        response: LoginCheck,
        loginDetails: LoginDetails = LoginDetails(
            loginType = ProfileController.LoginType.Phone,
            countryID = userCountryID,
            phone = userPhoneNumber,
            formattedPhone = userPhoneNumberWithoutDialCode
        )
    ) {
        ProfileController.loginSuccess(
            response,
            loginDetails
        )
        // Closing the login scopes ends the authentication flow after the profile has been
        // updated.
        Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
    }

    @MainThread
    private fun registerSuccess(response: LoginCheck) {
        ProfileController.registerSuccess(
            response,
            LoginDetails(
                loginType = ProfileController.LoginType.Phone,
                countryID = userCountryID,
                phone = userPhoneNumber,
                formattedPhone = userPhoneNumberWithoutDialCode
            )
        )
        Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
    }

    @MainThread
    private fun verifySuccess(modifyToken: String) {
        // The qualified name is needed because the parameter shadows the inherited modifyToken
        // live data.
        post(this@PhoneController.modifyToken, modifyToken)
        Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
    }

    @MainThread
    private fun tooManyAttempts() {
        // Clearing both tokens forces a new captcha and a new code before any retry.
        captchaToken = null
        otpToken = null
        error(
            R.string.error_title,
            R.string.too_many_attmepts
        )
        post(popToBase)
    }

    @MainThread
    private fun captchaInvalid() {
        // The rejected captcha token is dropped, so onContinueWithPhoneClicked will show the
        // captcha again.
        captchaToken = null
        otpToken = null
        error(
            R.string.captcha_invalid,
            R.string.error_message
        )
        post(popToBase)
    }
    // endregion
}
