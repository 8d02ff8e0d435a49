package com.ralvirex.premiumapp3.viewmodels.userprofile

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
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.registration.OAuthController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IVerifyActionController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.viewmodels.post

/**
 * View model offering the login options used to verify the user
 */
class UserVerifyViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {

    val passwordLoginLiveData = MutableLiveData<Boolean>()

    val phoneLoginLiveData = MutableLiveData<Boolean>()

    val appleLoginLiveData = MutableLiveData<Boolean>()

    val facebookLoginLiveData = MutableLiveData<Boolean>()

    val googleLoginLiveData = MutableLiveData<Boolean>()

    val showOrLiveData = MutableLiveData<Boolean>()

    private val actionController: IVerifyActionController by inject()

    /**
     * The flow name is asked of the action controller on every call, so it can differ between
     * calls.
     */
    override val flowName = { actionController.flowName(); }

    override val screenName = { "VerifyUser" }

    override val className: String = "UserVerifyFragment"

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The options are read once, in onCreate. Later changes in ProfileController are not
        // reflected until the view model is created again.
        passwordLoginLiveData post ProfileController.passwordEnabled
        phoneLoginLiveData post ProfileController.phoneEnabled
        appleLoginLiveData post ProfileController.appleEnabled
        facebookLoginLiveData post ProfileController.facebookEnabled
        googleLoginLiveData post ProfileController.googleEnabled

        // The "or" separator needs at least one option on each side. Google plus password gives
        // true. Google plus Apple alone gives false.
        val thirdPartyLogin = ProfileController.googleEnabled || ProfileController.appleEnabled || ProfileController.facebookEnabled
        val normalLogin = ProfileController.passwordEnabled || ProfileController.phoneEnabled
        showOrLiveData post (thirdPartyLogin && normalLogin)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
    }

    /**
     * Called when an activity result from the fragment has been sent to the view model
     *
     * @param result [ActivityResult] the response from the login attempt
     */
    fun onActivityResult(result : ActivityResult?) {
        // A null result is passed on unchanged, so the action controller has to handle it.
        actionController.onActivityResult(result)
    }

    /**
     * Event fired when the back button has been clicked
     *
     * @param isBackVisible [Boolean] if the back button is visible
     */
    fun onBackClicked(isBackVisible : Boolean) {
        if (!isBackVisible) return
        logAction(AnalyticsController.ACTION.BACK)
        // Back pops the stack here directly, instead of going through the action controller.
        PresentationController.popBackStack()
    }

    /**
     * Event fired when the user chose to continue with Apple
     *
     * @param contextProvider [ContextProvider] an interface used to retrieve the current activity to allow for SignIn with Apple
     */
    fun onLoginWithAppleClicked(contextProvider : ContextProvider) {
        logAction("AppleContinue")
        // Only the third-party paths set this flag, and they set it before the login starts. The
        // password and phone paths leave it unchanged.
        PresentationController.shouldPopToPreviousLogin = true
        // Unlike Facebook and Google, Apple sign-in is started without a result launcher.
        actionController.onLoginClicked(OAuthController.OAuthTypes.Apple, contextProvider)
    }

    /**
     * Event fired when the user chose to continue with Facebook
     *
     * @param contextProvider [ContextProvider] an interface used to retrieve the current activity to allow for SignIn with Facebook
     * @param launcher [ActivityResultLauncher] launcher used to start the sign in and deliver its result
     */
    fun onLoginWithFacebookClicked(contextProvider: ContextProvider, launcher: ActivityResultLauncher<Intent>) {
        logAction("FacebookContinue")
        PresentationController.shouldPopToPreviousLogin = true
        actionController.onLoginClicked(OAuthController.OAuthTypes.Facebook, contextProvider, launcher)
    }

    /**
     * Event fired when the user chose to continue with Google
     *
     * @param contextProvider [ContextProvider] an interface used to retrieve the current activity to allow for SignIn with Google
     * @param launcher [ActivityResultLauncher] launcher used to start the sign in and deliver its result
     */
    fun onLoginWithGoogleClicked(contextProvider : ContextProvider, launcher: ActivityResultLauncher<Intent>) {
        logAction("GoogleContinue")
        PresentationController.shouldPopToPreviousLogin = true
        actionController.onLoginClicked(OAuthController.OAuthTypes.Google, contextProvider, launcher)
    }

    /**
     * Event fired when the user chose to login with their username and password
     */
    fun onPasswordLoginClicked() {
        logAction("EmailContinue")
        actionController.onPasswordLoginClicked()
    }

    /**
     * Event fired when the user chose to login with their phone number
     */
    fun onPhoneLoginClicked() {
        logAction("PhoneContinue")
        actionController.onPhoneLoginClicked()
    }
}
