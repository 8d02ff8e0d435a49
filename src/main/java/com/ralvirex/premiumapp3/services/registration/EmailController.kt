/*
 * Runs the e-mail sign-in, sign-up and forgot-password flow. Screen callbacks store user input in
 * shared properties, then start network calls whose results either open the next screen through
 * PresentationController or post to error LiveData. The sign-up order is: e-mail, then captcha if
 * no token is held, then ConfirmEmail, then telephone, ConfirmTelephone, name, set password and
 * finally Register. Many calls force-unwrap captchaToken, userCountryID, userEmail or fmpToken, so
 * the earlier steps must have set them. Each request handle is added to networkCalls.
 */
package com.ralvirex.premiumapp3.services.registration

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feed.ConfirmEmail
import com.ralvirex.premiumapp3.feed.ConfirmForgotPasswordCodeEmail
import com.ralvirex.premiumapp3.feed.ConfirmTelephone
import com.ralvirex.premiumapp3.feed.Login
import com.ralvirex.premiumapp3.feed.Register
import com.ralvirex.premiumapp3.feed.SendForgotPasswordCodeEmail
import com.ralvirex.premiumapp3.feed.UpdatePassword
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.LoginDetails
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ProfileController.LoginType
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.services.registration.interfaces.ICaptchaActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IEmailActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IPhoneActionController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.ValidationUtility
import com.ralvirex.premiumapp3.utils.post

/**
 * One instance implements the captcha, e-mail and phone callbacks, so the values entered on each
 * screen stay available to the later requests of the same flow.
 */
class EmailController(purpose: BaseAuthController.Purpose) :
    BaseAuthController(purpose),
    ICaptchaActionController,
    IEmailActionController,
    IPhoneActionController {

    // Falls back to the e-mail of the previous e-mail login when none has been entered
    override var userEmail: String? = null
        get() {
            if (field.isNullOrEmpty())
                PreferencesController.previousLoginDetails?.let {
                    if (it.type == ProfileController.LoginType.Email)
                        field = it.email
                }
            return field
        }

    override var userFirstName: String? = null
    override var userLastName: String? = null

    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.EMAIL }
    /**
     * Both LiveData carry no value and are posted only to mark the matching input as erroneous
     * after an error message is shown.
     */
    override val telephoneError: SingleObserverConsumableLiveData<Unit> = SingleObserverConsumableLiveData()
    override val isDialingCode = true
    override val emailError: SingleObserverConsumableLiveData<Unit> = SingleObserverConsumableLiveData()

    /**
     * Clearing the token makes the next onEmailConfirmClicked open the captcha screen instead of
     * reusing a rejected token.
     */
    private fun captchaInvalid() {
        captchaToken = null
        error(R.string.captcha_invalid, R.string.error_message)
        post(popToBase)
    }

    private fun checkPhoneAvailable() {
        // This expects the country from onCountryEntrySelected and a captcha token already set;
        // either being null throws. The tooManyAttempts and captchaInvalid checks come before the
        // userExists result.
        networkCalls += ConfirmTelephone.perform(userPhoneNumber, userCountryID!!, captchaToken!!) {
            loading(false)
            when {
                it.tooManyAttempts -> tooManyAttempts()
                it.captchaInvalid -> captchaInvalid()
                // The user stays on the telephone screen when userExists is true or null; only
                // false moves on to the name step.
                it.userExists == true -> {
                    error(R.string.error_mobile_unique, R.string.error_check_and_try_again)
                    post(telephoneError)
                }
                it.userExists == false ->
                    PresentationController.showName(UseCase.Email)
                else -> error(R.string.error_title, R.string.error_message)
            }
        }
    }

    private fun confirmEmail() {
        loading(true)
        // Only an explicit true or false from userCanRegister navigates. A null value shows a
        // generic error and returns to the base screen.
        networkCalls += ConfirmEmail.perform(userEmail!!, captchaToken!!) {
            loading(false)
            when {
                it.tooManyAttempts -> tooManyAttempts()
                it.captchaInvalid -> captchaInvalid()
                it.userCanRegister == false ->
                    PresentationController.showPasswordLogin(UseCase.Email)
                it.userCanRegister == true ->
                    PresentationController.showTelephone(UseCase.Email)
                else -> {
                    error(R.string.error_title, R.string.error_message)
                    post(popToBase)
                }
            }
        }
    }


    /**
     * This is shared by password login and the forgot-password update; both store Email login
     * details and close the login scopes.
     */
    internal fun loginSuccess(response: LoginCheck) {
        ProfileController.loginSuccess(response, LoginDetails(LoginType.Email, userEmail))
        Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
    }


    private fun registerSuccess(response: LoginCheck) {
        ProfileController.registerSuccess(response, LoginDetails(LoginType.Email, userEmail))
        Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
    }

    private fun tooManyAttempts() {
        captchaToken = null
        error(R.string.error_title, R.string.too_many_attmepts)
        post(popToBase)
    }

    /**
     * In verify mode the returned modify token is posted to modifyToken, and no profile login is
     * recorded.
     */
    internal fun verifySuccess(token: String) {
        post(modifyToken, token)
        Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
    }

    /**
     * The token kept here is reused by later Register and OTP requests until tooManyAttempts or
     * captchaInvalid clears it.
     */
    override fun captchaSuccess(tokenResult: String) {
        captchaToken = tokenResult
        confirmEmail()
    }

    override fun confirmOTPCode(code: String, useCase: UseCase) {
        loading(true)
        // On success the fmpToken is kept for the UpdatePassword call in onSetPasswordConfirmed.
        // Other failures post validateCodeError so the code can be entered again.
        networkCalls += ConfirmForgotPasswordCodeEmail.perform(userEmail!!, code, captchaToken = captchaToken!!) {
            loading(false)
            when {
                it.tooManyAttempts -> tooManyAttempts()
                it.captchaInvalid -> captchaInvalid()
                it.isSuccess -> {
                    fmpToken = it.fmpToken
                    PresentationController.showSetPassword(UseCase.EmailForgotPassword)
                }
                else -> post(validateCodeError)
            }
        }
    }

    /**
     * The use case is ignored. This returns the timeout saved by onValidationBackClicked or
     * usePasswordLogin, and null before either has run.
     */
    override fun getTimeout(useCase: UseCase): Long? = emailTimeoutTime

    override fun onCaptchaBackClicked() {
        PresentationController.popBackStack()
    }

    override fun onConfirmPasswordBackClicked() {
        // In verify mode this pops one screen; otherwise it pops back to the entry named
        // "EmailFragment".
        if (isVerify) {
            PresentationController.popBackStack()
        } else {
            PresentationController.popBackStack("EmailFragment")
        }
    }

    override fun onConfirmTelephoneClicked(telephone: String?) {
        val trimmed = telephone?.trim()
        // Validation runs on the trimmed text, and that same trimmed text is stored.
        if (ValidationUtility.isTelephoneNumber(trimmed)) {
            userPhoneNumberWithoutDialCode = trimmed
            checkPhoneAvailable()
        } else {
            error(R.string.error_mobile, R.string.error_check_and_try_again)
            post(telephoneError)
        }
    }

    fun onContinueWithEmailClicked() {
        PresentationController.showEmail(UseCase.Email)
    }

    override fun onCountryEntrySelected(countryId: String) {
        userCountryID = countryId
        PresentationController.popBackStack()
    }

    override fun onEmailBackClicked(useCase: UseCase) {
        post(popToBase)
    }

    override fun onEmailConfirmClicked(useCase: UseCase, email: String?) {
        if (ValidationUtility.isValidEmail(email)) {
            // The address is validated before trimming, and the trimmed form is stored. isVerify
            // is checked first, so verify mode skips both the captcha and ConfirmEmail. A held
            // token skips the captcha screen.
            userEmail = email!!.trim()
            when {
                isVerify -> PresentationController.showPasswordLogin(UseCase.Email)
                captchaToken != null -> confirmEmail()
                else -> PresentationController.showCaptcha(UseCase.Email)
            }
        } else {
            error(R.string.error_email, R.string.error_email_message)
            post(emailError)
        }
    }

    override fun onForgotPasswordClicked() {
        PresentationController.showValidateCode(UseCase.EmailForgotPassword)
    }

    override fun onNameConfirmed(firstName: String?, lastName: String?) {
        // Each name is checked separately so that each field's error state can be set on its own.
        // For example, first "Ann" and last "  " posts null to the first-name LiveData and "" to
        // the last-name one.
        val firstValid = !firstName.isNullOrBlank()
        val lastValid = !lastName.isNullOrBlank()
        if (firstValid && lastValid) {
            userFirstName = firstName
            userLastName = lastName
            PresentationController.showSetPassword(UseCase.Email)
        } else {
            error(R.string.error_no_name, R.string.error_check_and_try_again)
            post(setFirstNameErrorLiveData, if (firstValid) null else "")
            post(setLastNameErrorLiveData, if (lastValid) null else "")
        }
    }

    override fun onPasswordLoginConfirmed(useCase: UseCase, password: String) {
        userPassword = password
        loading(true)
        // isVerify is read once before the request, so the callback uses the mode that was active
        // when the request was sent.
        val verify = isVerify
        networkCalls += Login.perform(userEmail!!, password = userPassword!!, forModify = verify) {
            if (it.isSuccess) {
                if (verify) {
                    loading(false)
                    verifySuccess(it.modifyToken!!)
                } else {
                    loginSuccess(it)
                }
            } else {
                loading(false)
                // A failed login records a failed analytics event and passes the
                // incorrectCredentials flag to passwordError.
                AnalyticsController.logLoginEvent(false, LoginType.Email)
                post(passwordError, it.incorrectCredentials)
            }
        }
    }

    override fun onSetPasswordBackClicked(useCase: UseCase) {
        if (useCase == UseCase.EmailForgotPassword) {
            post(popToBase)
        } else {
            PresentationController.popBackStack()
        }
    }

    override fun onSetPasswordConfirmed(password: String, useCase: UseCase) {
        // The two checks are independent ifs, so use cases other than Email and
        // EmailForgotPassword do nothing. Register needs the names, country, e-mail and captcha
        // token from the earlier steps.
        if (useCase == UseCase.Email) {
            loading(true)
            networkCalls += Register.perform(
                userFirstName!!,
                userLastName!!,
                userEmail!!,
                userPhoneNumber,
                userCountryID!!,
                password,
                captchaToken!!
            ) {
                loading(false)
                when {
                    it.tooManyAttempts -> tooManyAttempts()
                    it.captchaInvalid -> captchaInvalid()
                    it.isSuccess -> {
                        registerSuccess(it)
                    }
                    else -> {
                        AnalyticsController.logRegisterEvent(false, LoginType.Email)
                        // A details message from the response payload is shown when present;
                        // otherwise the generic error strings are used.
                        it.payload?.info?.details?.let { details ->
                            this.error(
                                details,
                                ApplicationInstance.context.getString(R.string.error_check_and_try_again)
                            )
                        } ?: error(R.string.error_title, R.string.error_message)
                    }
                }
            }
        }
        if (useCase == UseCase.EmailForgotPassword) {
            loading(true)
            // The fmpToken set by confirmOTPCode authorises this update, and a successful response
            // is handled as a login.
            networkCalls += UpdatePassword.perform(password, fmpToken!!) {
                loading(false)
                when {
                    it.isSuccess -> loginSuccess(it)
                    else -> {
                        error(R.string.error_title, R.string.error_message)
                        post(popToBase)
                    }
                }
            }
        }
    }

    override fun onTelephoneBackClicked() {
        PresentationController.popBackStack("EmailFragment")
    }

    /**
     * Does nothing for this flow.
     */
    override fun onUseEmailClicked() {
    }

    /**
     * Saving the timeout lets getTimeout return it when the validation screen is opened again.
     */
    override fun onValidationBackClicked(useCase: UseCase, timeoutTime: Long?) {
        emailTimeoutTime = timeoutTime
        PresentationController.popBackStack()
    }

    override fun sendOTPCode(useCase: UseCase, retry: Boolean) {
        loading(true)
        networkCalls += SendForgotPasswordCodeEmail.perform(userEmail!!, captchaToken = captchaToken!!) {
            loading(false)
            when {
                it.tooManyAttempts -> tooManyAttempts()
                it.captchaInvalid -> captchaInvalid()
                // The code length from the response goes to otpLength, and 64 is used when the
                // response has none.
                it.isSuccess -> otpLength.postValue(it.codeLength ?: 64)
                else -> error(R.string.error_title, R.string.error_message)
            }
        }
    }

    /**
     * Only the timeout is stored; no screen change happens here.
     */
    override fun usePasswordLogin(useCase: UseCase, timeoutTime: Long?) {
        emailTimeoutTime = timeoutTime
    }

}
