/*
 * Holds the state shared by the registration and login screens: the user details entered, the
 * tokens, and one-shot LiveData signals that screens observe. purpose selects Login or Verify,
 * which sets isVerify and decides whether the forgot-password option is offered. The password rule
 * starts as a bundled regex, and getPasswordValidationRules can replace it with one fetched from
 * the server. The EventBus handler passes the country-codes event on to countryCodesReady.
 */
package com.ralvirex.premiumapp3.services.registration

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_COUNTRY_CODES_READY
import com.ralvirex.premiumapp3.feed.GetPasswordValidationRegex
import com.ralvirex.premiumapp3.services.BaseController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.registration.interfaces.INameActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IPasswordActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.ISetPasswordActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IValidationActionController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.post

import org.greenrobot.eventbus.Subscribe

abstract class BaseAuthController(val purpose: Purpose) : BaseController(),
    INameActionController, IPasswordActionController,
    ISetPasswordActionController, IValidationActionController {
    override var userFirstName : String? = null
    override var userLastName: String? = null
    override var userEmail: String? = null
    override var userCountryID: String? = null
        get() {
            // Falls back to the default country when none has been chosen
            if (field.isNullOrEmpty())
                // Because the default is written into the field, later reads keep it even if
                // defaultCountryID changes.
                field = defaultCountryID

            return field
        }
    override var userPhoneNumberWithoutDialCode: String? = null
    override var userPassword: String? = null
    override var emailTimeoutTime: Long? = null
    override var phoneTimeoutTime: Long? = null
    val modifyToken = SingleObserverConsumableLiveData<String>()
    var captchaToken: String? = null
    var fmpToken: String? = null
    var otpToken: String? = null
    val popToBase = SingleObserverConsumableLiveData<Unit>()
    override val otpLength = SingleObserverConsumableLiveData<Int>()
    override val validateCodeError = SingleObserverConsumableLiveData<Unit>()
    override val passwordError = SingleObserverConsumableLiveData<Boolean>()
    override val countryCodesReady = SingleObserverConsumableLiveData<Unit>()
    override val passwordRequirements = SingleObserverConsumableLiveData<String>()
    override val passwordValidation = SingleObserverConsumableLiveData<Boolean>()

    /**
     * This is a var so that a server-supplied pattern can replace the bundled rule.
     */
    private var passwordRegex = ApplicationInstance.run { Regex(context.getString(R.string.password_regex_rule)) }

    override val setFirstNameErrorLiveData = SingleObserverConsumableLiveData<String>()
    override val setLastNameErrorLiveData = SingleObserverConsumableLiveData<String>()
    /**
     * containsMatchIn accepts a match anywhere in the password, so an unanchored pattern is
     * satisfied by any matching substring; the method returns true only when nothing matches.
     */
    override fun containsNoMatchInRegex(newPassword: String): Boolean {
        return !passwordRegex.containsMatchIn(newPassword)
    }

    override fun getPasswordValidationRules() {
        // On a failed response the current regex is kept and the bundled description is posted; in
        // either case passwordValidation becomes true once the callback runs.
        networkCalls += GetPasswordValidationRegex.perform(userEmail) { response ->
            var description = ApplicationInstance.context.getString(R.string.password_requirement)
            if(response.isSuccess) {
                response.payload.content.run {
                    if (this.description !=  null)
                        description = this.description
                    if (this.pattern != null)
                        passwordRegex = this.pattern.toRegex()
                }
            }

            passwordRequirements.post(description)
            passwordValidation.post(true)
        }

        // These are posted after the request is started, marking the rules as not yet loaded and
        // showing the bundled description in the meantime; if the callback ran synchronously,
        // these posts would overwrite its values.
        passwordValidation.post(false)
        passwordRequirements.post(ApplicationInstance.context.getString(R.string.password_requirement))
    }

    enum class Purpose {
        Login,
        Verify
    }

    /**
     * EventBus calls this only while the instance is registered; it posts Unit so that observers
     * learn the country codes are ready.
     */
    @Subscribe
    fun handle(event: EVENT_COUNTRY_CODES_READY) {
        countryCodesReady.post()
    }

    override val isVerify: Boolean get() {
        return purpose == Purpose.Verify
    }

    override fun onCountryBackClicked() {
        PresentationController.popBackStack()
    }

    override fun onNameBackClicked() {
        PresentationController.popBackStack()
    }

    /**
     * Forgot-password is offered only when the purpose is Login.
     */
    override fun showForgotPassword() = purpose != Purpose.Verify
}
