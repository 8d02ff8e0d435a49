package com.ralvirex.premiumapp3.ui.fragments.registration

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.provider.Settings
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.ralvirex.premiumapp3.AppTest
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_NEW_PROFILE_IMAGE
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.services.LoginDetails
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.registration.interfaces.IValidationActionController
import com.ralvirex.premiumapp3.ui.controls.CustomEditText
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.Bus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Sign-in and sign-up through the login page, as a new or returning user would, against the
 * server stand-in.
 */
class SignInTest : AppTest() {
    private val messages = mutableListOf<String>()

    private val listener = object {
        @Subscribe
        fun handle(event: EVENT_UI_SHOW_MESSAGE_DIALOG) = messages.add("${event.title}: ${event.content}")

        @Subscribe
        fun handle(event: EVENT_UI_SHOW_TOAST) = messages.add("${event.title}: ${event.body}")
    }

    @Before
    fun quiet() {
        // Transitions off, so the screen that leaves is gone at once.
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        Settings.Global.putFloat(resolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        Settings.Global.putFloat(resolver, Settings.Global.TRANSITION_ANIMATION_SCALE, 0f)
        Bus.registerSubscriber(listener)
    }

    @After
    fun stopListening() {
        Bus.unregisterSubscriber(listener)
        GoogleSignIn.identity = null
        LoginManager.identity = null
    }

    private fun field(id: Int) = activity.findViewById<CustomEditText>(id)

    private fun waitForMessage(text: String) = waitFor("message \"$text\"") { messages.any { it.contains(text) } }

    private fun waitForLogin() = waitFor("signed in") { ProfileController.isLoggedIn() }

    /** From the login page through the captcha to the screen after the e-mail. */
    private fun continueWithEmail(email: String) {
        launch()
        waitForScreen<LoginPageFragment>()
        click("Continue with e-mail")
        waitForScreen<EmailFragment>()
        type(R.id.emailEditText, email)
        click("Next")
        waitForScreen<CaptchaFragment>()
        click("I am not a robot")
    }

    /** From the login page through the captcha to the code screen; US is the default country here. */
    private fun continueWithPhone(number: String, again: Boolean = false) {
        if (!again) launch()
        waitForScreen<LoginPageFragment>()
        type(R.id.telephoneEditText, number)
        click(R.id.telephoneConfirm)
        if (screen !is ValidationCodeFragment) {
            waitForScreen<CaptchaFragment>()
            click("I am not a robot")
        }
        waitForScreen<ValidationCodeFragment>()
    }

    private fun codeFor(address: String): String {
        waitFor("a code for $address") { server.accounts.codeFor(address) != null }
        return server.accounts.codeFor(address)!!
    }

    @Test
    fun emailSignUpKeepsThePasswordRuleAndReachesTheRegisteredFlow() {
        continueWithEmail("new.user@example.com")
        waitForScreen<TelephoneFragment>()
        type(R.id.telephoneEditText, "2025550199")
        click("Next")
        waitForScreen<NameFragment>()
        type(R.id.firstName, "Ann")
        type(R.id.lastName, "Smith")
        click("Next")
        waitForScreen<SetPasswordFragment>()
        waitFor("the password rule") { field(R.id.newPassword).isEnabled }
        type(R.id.newPassword, "short")
        type(R.id.confirmPassword, "short")
        click("Next")
        waitForMessage("does not meet the requirements")
        assertTrue(field(R.id.newPassword).hasError)
        assertTrue(screen is SetPasswordFragment)
        type(R.id.newPassword, "goodpass1")
        type(R.id.confirmPassword, "goodpass1")
        click("Next")
        waitForLogin()
        val account = server.accounts.profileOf("new.user@example.com")!!
        assertEquals("12025550199", account.telephone)
        assertEquals("Ann", account.firstName)

        // The card step (the settings' card provider), then the profile picture, uploaded.
        waitForScreen<AddCardFragment>()
        click("Skip for now")
        waitForScreen<ProfileImageFragment>()
        EVENT_NEW_PROFILE_IMAGE(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888))
        waitFor("confirm") { activity.findViewById<View>(R.id.profileImageConfirm).isEnabled }
        click("Confirm")
        waitFor("the upload") { account.image != null }
        waitFor("the home screen") { screen !is ProfileImageFragment }
    }

    @Test
    fun theDataUsageScreenOpensFromTheLoginPage() {
        launch()
        waitForScreen<LoginPageFragment>()
        click("How we use your data")
        waitForScreen<DataUsageFragment>()
        waitForText("Read our Privacy Policy and Terms of Use")
        click(R.id.closeButton)
        waitForScreen<LoginPageFragment>()
    }

    @Test
    fun emailPasswordLoginRefusesAWrongPasswordThenSignsIn() {
        server.accounts.addAccount("ann@example.com", "secret123")
        continueWithEmail("ann@example.com")
        waitForScreen<PasswordLoginFragment>()
        type(R.id.passwordLoginEditText, "wrong-one1")
        click("Confirm")
        waitForText("Incorrect password")
        assertTrue(screen is PasswordLoginFragment)
        type(R.id.passwordLoginEditText, "secret123")
        click("Confirm")
        waitForLogin()
        assertEquals("ann@example.com", ProfileController.userName)
    }

    @Test
    fun thePreviousLoginPageOffersTheLastEmail() {
        server.accounts.addAccount("ann@example.com", "secret123")
        PreferencesController.previousLoginDetails = LoginDetails(ProfileController.LoginType.Email, "ann@example.com")
        launch()
        waitForScreen<PreviousLoginPageFragment>()
        waitForText("ann@example.com")
        click("Continue")
        waitForScreen<CaptchaFragment>()
        click("I am not a robot")
        waitForScreen<PasswordLoginFragment>()
        type(R.id.passwordLoginEditText, "secret123")
        click("Confirm")
        waitForLogin()
    }

    @Test
    fun phoneLoginWithTheCodeFromTheLog() {
        server.accounts.addAccount("bob@example.com", "secret123", telephone = "12025550123", countryId = "3")
        continueWithPhone("2025550123")
        type(R.id.validationCode, codeFor("12025550123"))
        click("Confirm")
        waitForLogin()
        assertEquals("bob@example.com", ProfileController.userName)
    }

    @Test
    fun aWrongCodeIsRefusedWithItsMessage() {
        server.accounts.addAccount("bob@example.com", "secret123", telephone = "12025550123", countryId = "3")
        continueWithPhone("2025550123")
        val wrong = if (codeFor("12025550123") == "000000") "111111" else "000000"
        type(R.id.validationCode, wrong)
        click("Confirm")
        waitForMessage("The code you entered is not correct")
        assertTrue(field(R.id.validationCode).hasError)
        assertTrue(screen is ValidationCodeFragment)
        assertFalse(ProfileController.isLoggedIn())
    }

    @Test
    fun anSmsCodeIsReadWhenItArrives() {
        server.accounts.addAccount("bob@example.com", "secret123", telephone = "12025550123", countryId = "3")
        continueWithPhone("2025550123")
        settle()
        assertTrue(SmsRetriever.receiveMessage("Your code is ${codeFor("12025550123")}"))
        waitFor("the consent screen") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val consent = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, consent)
        waitForLogin()
    }

    @Test
    fun forgottenPasswordIsResetWithTheEmailedCode() {
        server.accounts.addAccount("ann@example.com", "secret123")
        continueWithEmail("ann@example.com")
        waitForScreen<PasswordLoginFragment>()
        click("Forgot your password?")
        waitForScreen<ValidationCodeFragment>()
        type(R.id.validationCode, codeFor("ann@example.com"))
        click("Confirm")
        waitForScreen<SetPasswordFragment>()
        waitFor("the password rule") { field(R.id.newPassword).isEnabled }
        type(R.id.newPassword, "newpass12")
        type(R.id.confirmPassword, "newpass12")
        click("Save")
        waitForLogin()
    }

    /** The provider's sign-in screen answers as its user would: signed in. */
    private fun signInWith(provider: String) {
        launch()
        waitForScreen<LoginPageFragment>()
        click("Continue with $provider")
        val signIn = shadowOf(activity).nextStartedActivityForResult
        assertNotNull(signIn)
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent)
    }

    @Test
    fun aNewGoogleUserIsAskedForTheirName() {
        GoogleSignIn.identity = "new-google-user"
        signInWith("Google")
        waitForScreen<NameFragment>()
        assertFalse(ProfileController.isLoggedIn())
    }

    @Test
    fun aLinkedFacebookUserIsSignedIn() {
        server.accounts.addAccount("ann@example.com", "secret123")
        LoginManager.identity = "ann-on-facebook"
        server.accounts.linkProvider(1, "facebook:ann-on-facebook", "ann@example.com")
        signInWith("Facebook")
        waitForLogin()
        assertEquals("ann@example.com", ProfileController.userName)
    }

    @Test
    fun anInvalidEmailOrPhoneIsRefused() {
        launch()
        waitForScreen<LoginPageFragment>()
        type(R.id.telephoneEditText, "12")
        click(R.id.telephoneConfirm)
        waitForMessage("Phone number not valid")
        assertTrue(field(R.id.telephoneEditText).hasError)
        click("Continue with e-mail")
        waitForScreen<EmailFragment>()
        type(R.id.emailEditText, "not-an-address")
        click("Next")
        waitForMessage("E-mail address not valid")
        assertTrue(screen is EmailFragment)
    }

    @Test
    fun theCodeIsOnlyResentOnceItsTimerIsOver() {
        server.accounts.addAccount("bob@example.com", "secret123", telephone = "12025550123", countryId = "3")
        continueWithPhone("2025550123")
        codeFor("12025550123")
        waitFor("the timer") { activity.findViewById<View>(R.id.timer).isShown }
        assertFalse(activity.findViewById<View>(R.id.resendCode).isEnabled)
        val sent = { server.log.count { it.startsWith("code for 12025550123") } }

        // Back and in again while the timer runs: no new code.
        (screen as ValidationCodeFragment).onBackKeyPressed()
        continueWithPhone("2025550123", again = true)
        settle()
        assertEquals(1, sent())

        // A timer about to end: resend is offered once it has.
        val controller = Bootstrap.get<IValidationActionController>(Bootstrap.PHONE_SCOPE)
        (screen as ValidationCodeFragment).onBackKeyPressed()
        controller.phoneTimeoutTime = System.currentTimeMillis() + 1_000
        continueWithPhone("2025550123", again = true)
        waitFor("resend", timeout = 5_000) { activity.findViewById<View>(R.id.resendCode).isEnabled }
        click(R.id.resendCode)
        waitFor("a second code") { sent() == 2 }
    }
}
