/*
 * Drives the screen that offers to sign in again the way the user last did. On create it reads the
 * saved previous login from PreferencesController and posts a description, an optional email or
 * phone text and a button Type to LiveData for the fragment to observe. Each click handler logs an
 * analytics action, sets PresentationController.shouldPopToPreviousLogin where it starts a login,
 * and hands off to the injected ILoginActionController. That controller also supplies the
 * analytics flow name and receives forwarded activity results.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import android.content.Intent
import android.graphics.Bitmap
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.registration.OAuthController
import com.ralvirex.premiumapp3.services.registration.interfaces.ILoginActionController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.viewmodels.post

class PreviousLoginPageViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {

    /**
     * Selects which login button the screen shows; Login covers both the Email and Phone saved
     * types, while Apple, Google and Facebook map one to one.
     */
    enum class Type {
        Login, Apple, Google, Facebook
    }

    private val controller: ILoginActionController by inject()

    /**
     * Kept as a lambda, so the flow is read from the controller each time analytics asks for it.
     */
    override val flowName: () -> AnalyticsController.FLOW? = { controller.flowName() }
    override val screenName: () -> String = { "PreviousLogin" }

    override val className: String = "PreviousLoginPageFragment"

    /**
     * Posted only when the saved login has one of the five handled types, so observers get no
     * value when nothing usable was saved.
     */
    val loginLiveData = MutableLiveData<Type>()
    val descriptionLiveData = MutableLiveData<String>()
    val extraLiveData = MutableLiveData<String>()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        val login = PreferencesController.previousLoginDetails

        // Any other type or a missing login falls to else, giving empty texts and a null type. For
        // example, a saved Phone login whose phoneNumber is null yields the phone description, an
        // extra of "" and Type.Login.
        val (desc, extra, type) = when (login?.type) {
            ProfileController.LoginType.Email -> {
                val desc = ApplicationInstance.context.getString(R.string.prev_email_desc)
                val extra = login.email ?: ""
                Triple(desc, extra, Type.Login)
            }
            ProfileController.LoginType.Phone -> {
                val desc = ApplicationInstance.context.getString(R.string.prev_phone_desc)
                val extra = login.phoneNumber ?: ""
                Triple(desc, extra, Type.Login)
            }
            ProfileController.LoginType.Apple -> {
                val desc = ApplicationInstance.context.getString(R.string.prev_apple_desc)
                Triple(desc, "", Type.Apple)
            }
            ProfileController.LoginType.Google -> {
                val desc = ApplicationInstance.context.getString(R.string.prev_google_desc)
                Triple(desc, "", Type.Google)
            }
            ProfileController.LoginType.Facebook -> {
                val desc = ApplicationInstance.context.getString(R.string.prev_facebook_desc)
                Triple(desc, "", Type.Facebook)
            }
            else -> Triple("", "", null)
        }

        if (type != null) {
            loginLiveData.post(type)
        }
        // Description and extra are posted in every case, so the view shows empty strings when no
        // login was saved.
        descriptionLiveData.post(desc)
        extraLiveData.post(extra)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        EVENT_SHOW_MAP(false)
    }

    fun getLogo(): Bitmap? {
        return ImageController.loginLogoBitmap
    }

    /**
     * Passes the result of a launched activity straight to the login controller.
     */
    fun onActivityResult(result: ActivityResult?) {
        controller.onActivityResult(result)
    }

    /**
     * When the screen is not visible the press is ignored, with nothing logged and nothing
     * finished.
     */
    fun onBackClicked(visible: Boolean) {
        if (!visible) {
            return
        }

        logAction(AnalyticsController.ACTION.BACK)

        PresentationController.finish()
    }

    fun onLoginClicked() {
        logAction("Login")

        // Only onLoginWithOtherClicked sets this back to false.
        PresentationController.shouldPopToPreviousLogin = true

        // A previous login must be saved here, or the !! throws; every type other than Email takes
        // the phone path below.
        val previousLoginDetails = PreferencesController.previousLoginDetails!!

        if (previousLoginDetails.type == ProfileController.LoginType.Email) {
            controller.onContinueWithEmailClicked(previousLoginDetails.email)
        } else {
            // The saved country is set on the controller before confirming, because the number
            // passed carries no dial code; phoneNumberNoDialCode must be non-null.
            controller.userCountryID = previousLoginDetails.countryId
            controller.onConfirmTelephoneClicked(previousLoginDetails.phoneNumberNoDialCode!!)
        }
    }

    fun onLoginWithAppleClicked(contextProvider: ContextProvider) {
        logAction("AppleContinue")

        PresentationController.shouldPopToPreviousLogin = true

        controller.onLoginClicked(OAuthController.OAuthTypes.Apple, contextProvider)
    }

    fun onLoginWithFacebookClicked(contextProvider: ContextProvider, resultLauncher: ActivityResultLauncher<Intent>) {
        logAction("FacebookContinue")

        PresentationController.shouldPopToPreviousLogin = true

        controller.onLoginClicked(OAuthController.OAuthTypes.Facebook, contextProvider, resultLauncher)
    }

    fun onLoginWithGoogleClicked(contextProvider: ContextProvider, resultLauncher: ActivityResultLauncher<Intent>) {
        logAction("GoogleContinue")

        PresentationController.shouldPopToPreviousLogin = true

        controller.onLoginClicked(OAuthController.OAuthTypes.Google, contextProvider, resultLauncher)
    }

    fun onLoginWithOtherClicked() {
        logAction("OtherLogin")

        PresentationController.shouldPopToPreviousLogin = false

        controller.onContinueWithOtherClicked()
    }

    fun onTermsClicked() {
        logAction("Policies")

        PresentationController.showDataUsage()
    }
}
