/*
 * Coordinates login through email, phone and OAuth sub-controllers, each resolved lazily from its
 * own Koin scope with the Login purpose. Before handing a user action to a sub-controller, it
 * attaches a shared observer to that controller's popToBase, so any signal there returns
 * presentation to the login fragment. Those observers are detached when this controller's scope
 * closes. Phone details fall back to the previous phone login stored in preferences. Country-code
 * readiness events from the event bus are forwarded to countryCodesReady.
 */
package com.ralvirex.premiumapp3.services.registration

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Observer
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_COUNTRY_CODES_READY
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BaseController
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.registration.interfaces.ILoginActionController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.OnScopeCallback
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.ValidationUtility
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback
import kotlin.reflect.KClass

class LoginController : BaseController(), ILoginActionController {

    private val emailController: EmailController
        by lazy {
            getFromScope(Bootstrap.EMAIL_SCOPE, EmailController::class)
        }

    private val phoneController: PhoneController
        by lazy {
            getFromScope(Bootstrap.PHONE_SCOPE, PhoneController::class)
        }

    override val countryCodesReady = SingleObserverConsumableLiveData<Unit>()

    private val oAuthController: OAuthController
        by lazy {
            getFromScope(Bootstrap.OAUTH_SCOPE, OAuthController::class)
        }

    // Resolves a login controller from its Koin scope and registers it for scope callbacks once
    private fun <T : Any> getFromScope(scopeQualifier: StringQualifier, clazz: KClass<T>): T {
        val scope = Bootstrap.getScope(scopeQualifier)
        // The Login purpose is passed as a Koin parameter, so the scoped controller is built for
        // login rather than another purpose.
        val controller: T = scope.get(clazz, null) { parametersOf(BaseAuthController.Purpose.Login) }
        // The flag lives on the controller instance, so resolving the same scoped instance again
        // does not add a second callback registration.
        if (controller is OnScopeCallback && !controller.isCallbackRegistered) {
            controller.isCallbackRegistered = true
            scope.registerCallback(controller as ScopeCallback)
        }
        return controller
    }

    private val popToBaseObserver = Observer<Unit> {
        onPopToBase(it)
    }

    private fun onPopToBase(unit: Unit) {
        PresentationController.popToLoginFragment()
    }

    /**
     * Falls back first to the country of a previous phone login, then to defaultCountryID.
     * Whatever is found is written into the field, so later reads skip preferences. For example,
     * with the field null and a previous Email login, it resolves straight to defaultCountryID. An
     * empty string set by a caller is treated as unset.
     */
    override var userCountryID: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                val previousLoginDetails = PreferencesController.previousLoginDetails
                if (previousLoginDetails?.type == ProfileController.LoginType.Phone) {
                    field = previousLoginDetails.countryId
                }
                if (field.isNullOrEmpty()) {
                    field = defaultCountryID
                }
            }
            return field
        }

    /**
     * Unlike userCountryID there is no default, so this stays null when the previous login was not
     * by phone.
     */
    override var userPhoneNumberWithoutDialCode: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                val previousLoginDetails = PreferencesController.previousLoginDetails
                if (previousLoginDetails?.type == ProfileController.LoginType.Phone) {
                    field = previousLoginDetails.phoneNumberNoDialCode
                }
            }
            return field
        }

    override val isDialingCode = true

    override val flowName = { AnalyticsController.FLOW.LOGIN }

    override val telephoneError = SingleObserverConsumableLiveData<Unit>()

    override fun onContinueWithEmailClicked(email: String?) {
        // The observer is attached before delegating, so a popToBase signal raised during the
        // delegated call is already observed.
        emailController.popToBase.observeForever(popToBaseObserver, true)
        if (email == null) {
            emailController.onContinueWithEmailClicked()
        } else {
            emailController.onEmailConfirmClicked(PresentationController.UseCase.Email, email)
        }
    }

    override fun onContinueWithOtherClicked() {
        PresentationController.showLogin()
    }

    override fun onLoginClicked(
        type: OAuthController.OAuthTypes,
        contextProvider: ContextProvider,
        resultLauncher: ActivityResultLauncher<Intent>?,
    ) {
        oAuthController.popToBase.observeForever(popToBaseObserver, true)
        oAuthController.onLoginClicked(type, contextProvider, resultLauncher)
    }

    override fun onActivityResult(activityResult: ActivityResult?) {
        oAuthController.onActivityResult(activityResult)
    }

    override fun onTelephoneBackClicked() {
    }

    override fun onConfirmTelephoneClicked(telephone: String?) {
        // The number is trimmed before validation, so surrounding spaces do not cause a rejection
        // and are not passed on to the phone flow.
        val userTelephone = telephone?.trim()

        if (!ValidationUtility.isTelephoneNumber(userTelephone)) {
            // On invalid input the method reports an error and posts telephoneError, then returns
            // before any observer is attached.
            error(
                R.string.error_mobile,
                R.string.error_check_and_try_again
            )
            telephoneError.post()
            return
        }
        phoneController.popToBase.observeForever(popToBaseObserver, true)
        phoneController.onContinueWithPhoneClicked(
            userCountryID!!,
            userTelephone!!
        )
    }

    override fun onDialCodeContainerClicked() {
        PresentationController.showCountryPicker(PresentationController.UseCase.Login)
    }

    @Subscribe
    fun handle(event: EVENT_COUNTRY_CODES_READY) {
        countryCodesReady.post()
    }

    override fun onScopeClose(scope: Scope) {
        super.onScopeClose(scope)
        // Reading each lazy property here resolves any controller not yet created from its scope,
        // just to remove the observer.
        phoneController.popToBase.removeObserver(popToBaseObserver)
        emailController.popToBase.removeObserver(popToBaseObserver)
        oAuthController.popToBase.removeObserver(popToBaseObserver)
    }
}
