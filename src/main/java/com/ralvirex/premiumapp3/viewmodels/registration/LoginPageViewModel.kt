/*
 * Drives the login page: keeps the typed phone number and the dial code, and sends each sign-in
 * choice to the injected ILoginActionController. Each sign-in path sets
 * PresentationController.shouldPopToPreviousLogin first and then hands off to the controller.
 * Provider sign-ins also pass through the activity result launcher that the fragment owns. The
 * telephone error and country-code readiness signals are the controller's live data, exposed
 * unchanged.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.registration.OAuthController.OAuthTypes
import com.ralvirex.premiumapp3.services.registration.interfaces.ILoginActionController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.viewmodels.post

/**
 * The login page: e-mail, phone with its country, and the sign-in providers the settings enable.
 */
class LoginPageViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {

    private val controller: ILoginActionController by inject()

    override val flowName: () -> AnalyticsController.FLOW? = { controller.flowName() }
    override val screenName: () -> String = { "Login" }
    override val className: String = "LoginPageFragment"

    val dialCodeLiveData = MutableLiveData<String>()
    val telephoneLiveData = MutableLiveData<String>()
    val telephoneError: SingleObserverConsumableLiveData<Unit>
        get() = controller.telephoneError
    val countryCodesReady: SingleObserverConsumableLiveData<Unit>
        get() = controller.countryCodesReady

    /**
     * Typed text is kept here, so it survives a visit to the country picker.
     */
    var telephone: String? = null

    /**
     * Read from settings on each access, so the buttons follow the current configuration.
     */
    val isPhoneEnabled get() = SettingsController.isPhoneSignInEnabled
    val isGoogleEnabled get() = SettingsController.isGoogleSignInEnabled
    val isFacebookEnabled get() = SettingsController.isFacebookSignInEnabled
    val isAppleEnabled get() = SettingsController.isAppleSignInEnabled

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // No back arrow: this is the first screen of the flow.
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        EVENT_SHOW_MAP(false)
        // A number already typed is kept; otherwise the stored number without its dial code is
        // used, and an empty string stands in for none.
        telephone = telephone ?: controller.userPhoneNumberWithoutDialCode.orEmpty()
        telephoneLiveData.post(telephone)
        updateDialCode()
    }

    fun updateDialCode() {
        // Nothing is posted while no country is known, so the last dial code shown stays.
        controller.userCountryEntry?.let { dialCodeLiveData.post("+${it.dialCode}") }
    }

    fun onDialCodeClicked() {
        logAction("Country")
        controller.onDialCodeContainerClicked()
    }

    fun onTelephoneConfirmClicked() {
        logAction(AnalyticsController.ACTION.TICK)
        // The keyboard is hidden before the controller may move to another screen.
        post(hideKeyboardLiveData)
        PresentationController.shouldPopToPreviousLogin = true
        // The raw text, which may be null or empty, goes to the controller for checking.
        controller.onConfirmTelephoneClicked(telephone)
    }

    fun onEmailClicked() {
        logAction("EmailContinue")
        PresentationController.shouldPopToPreviousLogin = true
        controller.onContinueWithEmailClicked()
    }

    fun onProviderClicked(type: OAuthTypes, contextProvider: ContextProvider, resultLauncher: ActivityResultLauncher<Intent>) {
        logAction("${type.name}Continue")
        PresentationController.shouldPopToPreviousLogin = true
        controller.onLoginClicked(type, contextProvider, resultLauncher)
    }

    /**
     * The provider's result, which may be null, goes back to the controller that started the
     * sign-in.
     */
    fun onActivityResult(result: ActivityResult?) = controller.onActivityResult(result)

    fun onTermsClicked() {
        logAction("Policies")
        PresentationController.showDataUsage()
    }

    fun onBackClicked(visible: Boolean) {
        if (!visible) return
        logAction(AnalyticsController.ACTION.BACK)
        // Back leaves the activity, since the login page sits at the root of this flow.
        PresentationController.finish()
    }
}
