/*
 * Runs the password step: shows which account the password is for, and enables confirm only while
 * a password has been typed. The password and useCase go to the injected
 * IPasswordActionController. useCase chooses both the account label and the description text. The
 * controller also decides whether forgot-password is offered, and it reports refused credentials
 * through passwordError.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.registration.interfaces.IPasswordActionController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.viewmodels.post

/**
 * Signing in (or verifying, or linking a provider account) with the account's password.
 */
class PasswordLoginViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {

    private val controller: IPasswordActionController by inject()

    override val flowName: () -> AnalyticsController.FLOW? = { controller.flowName() }
    override val screenName: () -> String = { "PasswordLogin" }
    override val className: String = "PasswordLoginFragment"

    val descriptionLiveData = MutableLiveData<String>()
    val forgotPasswordVisible = MutableLiveData<Boolean>()
    val useEmailVisible = MutableLiveData<Boolean>()
    val confirmEnabledLiveData = MutableLiveData<Boolean>()

    /**
     * True when the server refused the credentials, false for any other failure.
     */
    val passwordError: SingleObserverConsumableLiveData<Boolean>
        get() = controller.passwordError

    /**
     * Kept for the life of the view model, so a returning screen restores the confirm state.
     */
    private var password = ""

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
        // Phone cases show the number with a leading "+", for example "+441234"; every other case
        // shows the e-mail address, or an empty string if there is none.
        val account = when (useCase) {
            UseCase.Phone, UseCase.VerifyPhone -> "+${controller.userPhoneNumber}"
            else -> controller.userEmail.orEmpty()
        }
        // OAuth uses the text for linking a provider account; every other case uses the plain
        // sign-in description.
        val description = if (useCase == UseCase.OAuth) R.string.password_login_link else R.string.password_login_description
        descriptionLiveData.post(ApplicationInstance.context.getString(description, account))
        // The controller decides whether a password reset is offered in this flow.
        forgotPasswordVisible.post(controller.showForgotPassword())
        // Only a phone sign-in can switch to the account's e-mail address.
        useEmailVisible.post(useCase == UseCase.Phone)
        // Reflects the stored password, so confirm stays enabled after a return if text was kept.
        confirmEnabledLiveData.post(password.isNotEmpty())
    }

    fun onTextChange(text: String) {
        password = text
        confirmEnabledLiveData.post(password.isNotEmpty())
    }

    fun onConfirmClicked() {
        // Also guards paths that bypass the disabled button, so an empty password is never sent.
        if (password.isEmpty()) return
        logAction(AnalyticsController.ACTION.TICK)
        post(hideKeyboardLiveData)
        // useCase tells the controller whether this is a sign-in, a verification or a provider
        // link.
        controller.onPasswordLoginConfirmed(useCase, password)
    }

    fun onForgotPasswordClicked() {
        logAction("ForgotPassword")
        post(hideKeyboardLiveData)
        controller.onForgotPasswordClicked()
    }

    fun onUseEmailClicked() {
        logAction("UseEmail")
        controller.onUseEmailClicked()
    }

    fun onBackClicked(visible: Boolean) {
        if (!visible) return
        logAction(AnalyticsController.ACTION.BACK)
        post(hideKeyboardLiveData)
        // The controller decides where back leads.
        controller.onConfirmPasswordBackClicked()
    }
}
