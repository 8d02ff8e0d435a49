/*
 * Keeps the signed-in user's profile in a singleton and reacts to login, registration and logout
 * through bus events. Results from the legacy login, the stored-token profile fetch and the
 * force-update check arrive in the @Subscribe handlers, which set ServiceController flags and hand
 * off to loginSuccess or loginError. Those store the token, profile and preferences, then start
 * the follow-up requests. userProfile is the shared state: profile and every property read through
 * it assert it is non-null, so they may only be read after a success path and before EVENT_LOG_OUT
 * or EVENT_INITIALISE clears it.
 */
package com.ralvirex.premiumapp3.services

import android.graphics.Bitmap
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_PROFILE_IMAGE
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_UPLOAD_PASSENGER_IMAGE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE
import com.ralvirex.premiumapp3.feed.CheckForceUpdate
import com.ralvirex.premiumapp3.feed.GetMyProfile
import com.ralvirex.premiumapp3.feed.LegacyLogin
import com.ralvirex.premiumapp3.feed.RegisterDeviceForToken
import com.ralvirex.premiumapp3.feed.SaveProfile
import com.ralvirex.premiumapp3.feed.UnRegisterDeviceForToken
import com.ralvirex.premiumapp3.feed.UploadPassengerImage
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.services.data.CreditCardProvider
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.isFlagSet
import com.bugsee.library.Bugsee
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.ktx.messaging
import com.google.gson.annotations.SerializedName
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar

object ProfileController {

    /**
     * Bit flags combined in profile.verificationMethods; for example a value of 5 (1 or 4) means
     * password and Google are both enabled.
     */
    private const val PASSWORD_ENABLED: Int = 1
    private const val FACEBOOK_ENABLED: Int = 2
    private const val GOOGLE_ENABLED: Int = 4
    private const val APPLE_ENABLED: Int = 8
    private const val PHONE_ENABLED: Int = 16

    /**
     * Set only when an update is required, either by the CheckForceUpdate handler or by
     * loginError, and cleared again on logout or initialise.
     */
    var updateUrl: String? = null

    /**
     * Null until loginSuccess or registerSuccess assigns it; the logout and initialise handlers
     * reset it to null.
     */
    private var userProfile: UserProfile? = null

    init {
        // A Kotlin object runs its init block on first access, so the handlers below only receive
        // events once something has touched ProfileController.
        Bus.registerSubscriber(this)
    }

    //region events
    @Subscribe
    fun handle(response: UploadPassengerImage) {
        if (response.state == Tasks.State.SUCCESS) {

            // The upload date is only stamped on success, so a failed upload leaves the previous
            // date and cached bitmap in place.
            PreferencesController.passengerImageDate = Calendar.getInstance()

            ImageController.addProfileBitmap(response.bitmap)

            EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE()
        } else {
            EVENT_UPLOAD_PASSENGER_IMAGE_ERROR()
        }
    }

    @Subscribe
    fun handle(response: LegacyLogin) {

        // Set before the state check, so even states ignored by the when below count as an
        // attempt.
        ServiceController.loginAttempted = true

        when (response.state) {
            Tasks.State.SUCCESS -> loginSuccess(response, LoginDetails(LoginType.Legacy))
            // Any other state, such as one still in progress, is ignored and no UI state request
            // is sent.
            Tasks.State.FAILED, Tasks.State.TIMEOUT -> loginError(response, LoginType.Legacy)
            else -> {
            }
        }
    }

    @Subscribe
    fun handle(response: GetMyProfile) {

        ServiceController.loginAttempted = true

        when (response.state) {
            Tasks.State.SUCCESS -> loginSuccess(response, LoginDetails(LoginType.Auto))
            Tasks.State.FAILED, Tasks.State.TIMEOUT -> loginError(response, LoginType.Auto)
            else -> {
            }
        }
    }

    @Subscribe
    fun handle(response: CheckForceUpdate) {

        ServiceController.loginAttempted = true

        // The payload is only read when it is initialised, so a check that returned no payload
        // leaves the update flag false.
        ServiceController.isUpdateRequired =
            response.isPayloadInitialised && response.payload.isVersionOutOfDate

        if (ServiceController.isUpdateRequired) {
            updateUrl = response.payload.url
        }

        // Sent after the flag and URL are set, so the UI state request sees the new values.
        ServiceController.sendUIStateRequest()
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun handle(event: EVENT_LOG_OUT) {
        updateUrl = null
        userProfile = null
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun handle(event: EVENT_INITIALISE) {
        updateUrl = null
        userProfile = null
    }

    //endregion events

    //region properties
    val profile: UserProfile
        get() {
            // Throws a NullPointerException when no user is logged in, as do all properties below
            // that read through it.
            return userProfile!!
        }

    val fullName: String
        get() {
            return profile.fullName
        }

    val firstName: String?
        get() {
            return profile.firstName
        }

    val lastName: String?
        get() {
            return profile.lastName
        }

    val userName: String?
        get() {
            return profile.userName
        }

    val telephone: String?
        get() {
            return profile.telephone
        }

    val telephoneWithoutDialCode: String?
        get() {
            // For example, a dial code of "44" and a telephone of "441234" give "1234". If there
            // is no countryId or no dial code is found, the result is null rather than the full
            // number. A telephone without that prefix is returned unchanged.
            val dialCode = profile.countryId?.let { SettingsController.getDialCodeFromCountryID(it) }
            var bare: String? = null
            if (dialCode != null) {
                bare = profile.telephone?.removePrefix(dialCode)
            }

            return bare
        }

    val countryId: String?
        get() {
            return profile.countryId
        }

    val userId: Int?
        get() {
            return profile.userId
        }

    val passwordEnabled: Boolean
        get() {
            // A profile with no verificationMethods counts as password-enabled, while the other
            // methods need both their flag and the matching settings switch.
            return profile.verificationMethods == null || isFlagSet(profile.verificationMethods, PASSWORD_ENABLED)
        }

    val facebookEnabled: Boolean
        get() {
            return isFlagSet(profile.verificationMethods, FACEBOOK_ENABLED) && SettingsController.isFacebookSignInEnabled
        }

    val googleEnabled: Boolean
        get() {
            return isFlagSet(profile.verificationMethods, GOOGLE_ENABLED) && SettingsController.isGoogleSignInEnabled
        }

    val appleEnabled: Boolean
        get() {
            return isFlagSet(profile.verificationMethods, APPLE_ENABLED) && SettingsController.isAppleSignInEnabled
        }

    val phoneEnabled: Boolean
        get() {
            return isFlagSet(profile.verificationMethods, PHONE_ENABLED) && SettingsController.isPhoneSignInEnabled
        }
    //endregion properties

    //region 3rd party account methods
    fun subscribeFirebaseMarketing() {

        // Subscribing is skipped for users who have not allowed marketing, while unsubscribing
        // below runs with no such check.
        if (!profile.marketingAllowed) {
            return
        }

        // The outcome is only logged; a failed subscription is not retried.
        com.google.firebase.ktx.Firebase.messaging.subscribeToTopic("Marketing").addOnCompleteListener {
            val msg =
                if (it.isSuccessful) "Subscribe Success"
                else "Subscribe Failed"

            CrashlyticsController.log("Firebase Marketing", msg)
        }
    }

    fun unsubscribeFirebaseMarketing() {

        com.google.firebase.ktx.Firebase.messaging.unsubscribeFromTopic("Marketing").addOnCompleteListener {
            val msg =
                if (it.isSuccessful) "Unsubscribe Success"
                else "Unsubscribe Failed"

            CrashlyticsController.log("FirebaseMarketing",  msg)
        }
    }

    private fun registerFirebase() {
        sendFirebaseFetchDeviceToken()
        subscribeFirebaseMarketing()
    }

    fun unregisterFirebase() {
        sendFirebaseFetchDeviceTokenForUnregister()
        unsubscribeFirebaseMarketing()
    }
    //endregion 3rd party account methods

    //region private functions
    private fun registerFirebaseToken(register: Boolean, deviceToken: String?) {

        // Both paths need an active session. On the unregister path, signOut runs even when no
        // device token could be fetched.
        if (!isLoggedIn()) {
            return
        }

        if (register) {
            if (deviceToken != null) {
                RegisterDeviceForToken.perform(deviceToken)
            }
        } else {
            if (deviceToken != null) {
                UnRegisterDeviceForToken.perform(deviceToken)
            }

            signOut()
        }
    }

    private fun sendFirebaseFetchDeviceToken() {

        if (!isLoggedIn()) {
            return
        }

        // The token is fetched asynchronously. If the task failed, reading result throws, the
        // catch leaves deviceToken null, and registerFirebaseToken skips the server call.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task: Task<String?> ->

            var deviceToken: String? = null

            try {
                deviceToken = task.result
            } catch (e: Exception) {
            }

            registerFirebaseToken(true, deviceToken)
        }
    }

    fun sendFirebaseFetchDeviceTokenForUnregister() {

        if (!isLoggedIn()) {
            return
        }

        // Login is checked here and again inside registerFirebaseToken, because the session may
        // end before this callback runs.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task: Task<String?> ->

            var deviceToken: String? = null

            try {
                deviceToken = task.result
            } catch (e: Exception) {
            }

            registerFirebaseToken(false, deviceToken)
        }
    }

    private fun setupCrashlytics() {

        AnalyticsController.logUserId(userId.toString())

        // Requires a loaded profile, because fullName and userName both read through profile.
        Bugsee.setAttribute("Name", fullName)

        Bugsee.setEmail(userName)
    }

    private fun showRegisterCard() {

        // The screen depends on the configured card provider. Providers not matched here, and
        // users who cannot pay by card, go straight to the profile image screen.
        if (profile.canPayCreditCard) {

            when (SettingsController.creditCardProvider) {

                CreditCardProvider.MyPOS -> PresentationController.showMyPosRegisterCard()
                CreditCardProvider.JudoPay, CreditCardProvider.Custom, CreditCardProvider.Opayo -> PresentationController.showAddCard(
                    PresentationController.UseCase.RegisterCard)
                CreditCardProvider.PayPal -> PresentationController.showPayPalRegisterCard()
                else -> PresentationController.showSetProfileImage()
            }
        } else {
            PresentationController.showSetProfileImage()
        }
    }

    /**
     * The in-memory token and the stored auto-login token are both cleared. The EVENT_LOG_OUT then
     * reaches this object's own handler, which drops the profile and update URL.
     */
    private fun signOut() {
        Tasks.clearToken()
        PreferencesController.autoLoginToken = ""
        EVENT_LOG_OUT()
    }

    /**
     * Must run after userProfile is assigned, because setupCrashlytics and the analytics calls
     * read profile fields.
     */
    private fun loggedIn(type: LoginType) {
        setupCrashlytics()

        AnalyticsController.logUserId(userId.toString())

        AnalyticsController.logLoginEvent(true, type)

        registerFirebase()

        WalletController.getPaymentMethods()

        BookingListController.sendGetAppBookingList(true, type)
        AddressController.sendGetRecentAddresses()
        AddressController.sendGetFavouritesRequest()

        ServiceController.sendUIStateRequest()
    }
    //endregion private functions

    //region auto-login
    fun isLoggedIn(): Boolean {
        // A profile with no token, or a token with no profile, both count as logged out.
        return userProfile != null && Tasks.hasToken()
    }

    fun sendAutoLoginRequest() {
        // Any earlier session token is cleared before one of the three requests below is sent.
        Tasks.clearToken()

        // Prefer the stored token, then legacy credentials, otherwise only check for a forced update
        if (PreferencesController.autoLoginToken.isNotEmpty()) {
            GetMyProfile.perform(PreferencesController.autoLoginToken)
        } else if (PreferencesController.hasLegacyLoginCredentials()) {
            LegacyLogin.perform(PreferencesController.legacyLoginUserName, PreferencesController.legacyLoginPassword)
        } else {
            CheckForceUpdate.perform()
        }
    }

    fun loginError(
        login: LoginCheck,
        type: LoginType = LoginType.Legacy
    ) {
        // When the app version is out of date, the stored credentials are kept so login can
        // succeed after updating; any other failure wipes them.
        ServiceController.isUpdateRequired = login.isVersionOutOfDate

        if (!ServiceController.isUpdateRequired) {
            PreferencesController.autoLoginToken = ""
            PreferencesController.legacyLoginUserName = ""
            PreferencesController.legacyLoginPassword = ""
            Tasks.clearToken()
        } else {
            updateUrl = login.updateUrl()
        }

        AnalyticsController.logLoginEvent(false, type)
        ServiceController.sendUIStateRequest()
    }

    fun loginSuccess(login: LoginCheck, loginDetails: LoginDetails) {

        PresentationController.shouldPopToPreviousLogin = true
        ServiceController.timedOut = false
        PreferencesController.legacyLoginUserName = ""
        PreferencesController.legacyLoginPassword = ""
        // The response must carry a token; a null token throws here before any state is changed
        // beyond the lines above.
        PreferencesController.autoLoginToken = login.token()!!

        PreferencesController.passengerImageDate = Calendar.getInstance()

        // Only interactive logins are remembered as previous login details, so automatic and
        // legacy logins never overwrite them.
        if (loginDetails.type != LoginType.Auto
            && loginDetails.type != LoginType.Legacy) {
            PreferencesController.previousLoginDetails = loginDetails
        }

        Tasks.setToken(login.token())
        userProfile = login.profile()
        // The profile must have a userName, since user preferences are keyed on it.
        PreferencesController.initialiseUserPreferences(userProfile!!.userName!!)

        loggedIn(loginDetails.type)
    }
    //endregion auto-login

    //region register
    fun registerSuccess(register: LoginCheck, loginDetails: LoginDetails) {

        // This differs from loginSuccess. It leaves the legacy credentials alone, always stores
        // the login details, marks the booking list as attempted instead of requesting it, starts
        // the events cycle and shows card registration rather than calling loggedIn.
        PresentationController.shouldPopToPreviousLogin = true
        ServiceController.timedOut = false
        ServiceController.registering = true
        ServiceController.bookingListAttempted = true
        PreferencesController.autoLoginToken = register.token()!!
        PreferencesController.previousLoginDetails = loginDetails

        Tasks.setToken(register.token())
        userProfile = register.profile()
        PreferencesController.initialiseUserPreferences(userProfile!!.userName!!)

        setupCrashlytics()

        PreferencesController.deliveryHintDismissed = true

        // Asserts that userId is present, while setupCrashlytics above logs whatever
        // userId.toString() gives.
        AnalyticsController.logUserId(userProfile!!.userId!!.toString())

        AnalyticsController.logRegisterEvent(true, loginDetails.type)

        registerFirebase()

        EventController.startEventsCycle()

        WalletController.getPaymentMethods()

        showRegisterCard()
    }
    //endregion register

    //region update
    fun passwordAdded() {
        // A missing value is treated as 0, so null becomes 1 and 6 becomes 7, with other flags
        // kept.
        profile.verificationMethods = (profile.verificationMethods ?: 0) or PASSWORD_ENABLED
    }

    fun updateProfile(response: SaveProfile) {

        // Preferences are migrated to the new userName before the profile's userName is
        // overwritten below.
        PreferencesController.migrateUserPreferences(response.userName!!)

        profile.firstName = response.firstName
        profile.lastName = response.lastName
        profile.userName = response.userName
        profile.telephone = response.telephone
        profile.countryId = response.countryId
        profile.marketingAllowed = response.marketingAllowed

        // The accepted terms version only changes when the response includes one.
        response.termsUpdateAccepted?.let { profile.termsVersionAccepted = it }

        EVENT_SAVE_PROFILE_RESPONSE()
    }

    fun updateTermsAndConditions(termsAcceptedUpdate: Int? = null) {

        // The lambda receives the SaveProfile result. Success updates the local profile; timeout
        // or failure raises the error event, and other states are ignored.
        SaveProfile.perform(termsUpdateAccepted = termsAcceptedUpdate) {

            when (it.state) {

                Tasks.State.SUCCESS -> updateProfile(it)

                Tasks.State.TIMEOUT, Tasks.State.FAILED -> EVENT_SAVE_PROFILE_ERROR()

                else -> {
                }
            }
        }
    }
    //endregion update


    //region data classes
    enum class LoginType(val prettyName: String) {
        /**
         * The Gson names match each prettyName, so Legacy serialises as "Auto_Legacy" rather than
         * its constant name.
         */
        @SerializedName("Auto_Legacy")
        Legacy("Auto_Legacy"),

        @SerializedName("Auto")
        Auto("Auto"),

        @SerializedName("Email")
        Email("Email"),

        @SerializedName("Phone")
        Phone("Phone"),

        @SerializedName("Google")
        Google("Google"),

        @SerializedName("Facebook")
        Facebook("Facebook"),

        @SerializedName("Apple")
        Apple("Apple")
    }
    //endregion data classes

    //region images
    fun sendPassengerImageData(thumb: Bitmap) {
        // The profile image event fires at once, before the upload finishes. The bitmap is only
        // cached by the UploadPassengerImage handler, and only when the upload succeeds.
        UploadPassengerImage.perform(thumb)
        EVENT_PROFILE_IMAGE(thumb)
    }
    //endregion images
}
