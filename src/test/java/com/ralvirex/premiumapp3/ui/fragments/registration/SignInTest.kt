/*
 * Runs the login and sign-up screens as a user would, from first launch to a signed-in profile,
 * against accounts, codes and a log kept by the test server. Message dialogs and toasts raised on
 * the event bus are collected as title and body strings by a listener registered before each test
 * and removed after, so a test can wait for an error by its words. Helpers cover the shared steps:
 * the e-mail path with its captcha, the phone path to the code screen, fetching the code the
 * server issued, and setting a password. Screen changes are awaited by fragment type, and field
 * errors are read from CustomEditText.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import com.mikepenz.iconics.view.IconicsImageView
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.provider.Settings
import com.google.android.gms.auth.api.phone.SmsRetriever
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Sign-in and sign-up from the login page, as a new or returning user would, against the server
 * stand-in.
 */
class SignInTest : AppTest() {
    /**
     * Every dialog and toast seen during the test, as title: body, in the order received.
     */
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
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        Bus.registerSubscriber(listener)
    }

    @After
    fun stopListening() = Bus.unregisterSubscriber(listener)

    /**
     * Typed as CustomEditText so tests can read hasError and isEnabled.
     */
    private fun field(id: Int) = activity.findViewById<CustomEditText>(id)

    /**
     * Matches part of the text, since the title is joined in front of it.
     */
    private fun waitForMessage(text: String) = waitFor("message \"$text\"") { messages.any { it.contains(text) } }

    private fun waitForLogin() = waitFor("signed in") { ProfileController.isLoggedIn() }

    private fun passCaptcha() {
        waitForScreen<CaptchaFragment>()
        click("I am not a robot")
    }

    /**
     * Launches afresh and goes from the login page through the e-mail screen and captcha; the
     * screen after that depends on whether the address has an account.
     */
    private fun continueWithEmail(email: String) {
        launch()
        waitForScreen<LoginPageFragment>()
        click("Continue with e-mail")
        waitForScreen<EmailFragment>()
        type(R.id.emailEditText, email)
        click("Next")
        passCaptcha()
    }

    /** Bob's number (US, the default country here) to the code screen, or back and in again. */
    private fun continueWithPhone(again: Boolean = false, beforeConfirm: () -> Unit = {}) {
        // With again set, the code screen's own back handler returns to the login page instead of
        // relaunching, so app state such as the running code timer carries over.
        if (again) (screen as ValidationCodeFragment).onBackKeyPressed() else {
            // BOB is the typed national number with the country code 1 in front: 2025550123
            // becomes 12025550123.
            server.accounts.addAccount("bob@example.com", "secret123", telephone = BOB, countryId = "3")
            launch()
        }
        waitForScreen<LoginPageFragment>()
        type(R.id.telephoneEditText, "2025550123")
        // Runs after the number is typed and before it is confirmed, so a caller can change state
        // the confirm step will read.
        beforeConfirm()
        click(R.id.telephoneConfirm)
        // When the code screen shows straight away there is no captcha to pass.
        if (screen !is ValidationCodeFragment) passCaptcha()
        waitForScreen<ValidationCodeFragment>()
    }

    /**
     * Waits until the server has issued a code for the address and returns it; by default the
     * phone account's number.
     */
    private fun codeFor(address: String = BOB): String {
        waitFor("a code for $address") { server.accounts.codeFor(address) != null }
        return server.accounts.codeFor(address)!!
    }

    private fun setPassword(password: String, button: String) {
        waitForScreen<SetPasswordFragment>()
        // The password field stays disabled until the rule has loaded, so typing waits for it.
        waitFor("the password rule") { field(R.id.newPassword).isEnabled }
        type(R.id.newPassword, password)
        type(R.id.confirmPassword, password)
        click(button)
    }

    @Test
    fun emailSignUpKeepsThePasswordRuleAndReachesTheRegisteredFlow() {
        continueWithEmail("new.user@example.com")
        waitForScreen<TelephoneFragment>()
        type(R.id.telephoneEditText, "2025550199")
        click("Next")
        waitForScreen<NameFragment>()
        // An empty first name is marked and the filled last name is not; the screen stays.
        type(R.id.lastName, "Smith")
        click("Next")
        waitFor("the empty name marked") { field(R.id.firstName).hasError }
        assertFalse(field(R.id.lastName).hasError)
        type(R.id.firstName, "Ann")
        click("Next")
        setPassword("short", "Next")
        waitForMessage("does not meet the requirements")
        assertTrue(field(R.id.newPassword).hasError)
        // Both fields are typed again with the new password before retrying.
        setPassword("goodpass1", "Next")
        waitForLogin()
        val account = server.accounts.profileOf("new.user@example.com")!!
        // The number is stored with its country code: 2025550199 becomes 12025550199.
        assertEquals("12025550199", account.telephone)
        assertEquals("Ann", account.firstName)

        // The card step (the settings' card provider), then the profile picture, uploaded.
        waitForScreen<AddCardFragment>()
        click("Skip for now")
        waitForScreen<ProfileImageFragment>()
        // The picture arrives as an event, as a camera or gallery pick would send it, and enables
        // Confirm.
        EVENT_NEW_PROFILE_IMAGE(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888))
        waitFor("confirm") { activity.findViewById<View>(R.id.profileImageConfirm).isEnabled }
        click("Confirm")
        // The same server profile object is checked until the upload sets its image.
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
        // The phone row's icon is checked by its icon value rather than by what is drawn.
        assertEquals(RalvirexIcons.Icon.aci_phone, activity.findViewById<IconicsImageView>(R.id.iconPhone).icon?.icon)
        click(R.id.closeButton)
        waitForScreen<LoginPageFragment>()
    }

    @Test
    fun thePreviousLoginPageOffersTheLastEmailWhosePasswordSignsIn() {
        server.accounts.addAccount("ann@example.com", "secret123")
        // A stored previous e-mail login makes launch open the previous-login page instead of the
        // usual one.
        PreferencesController.previousLoginDetails = LoginDetails(ProfileController.LoginType.Email, "ann@example.com")
        launch()
        waitForScreen<PreviousLoginPageFragment>()
        waitForText("ann@example.com")
        click("Continue")
        passCaptcha()
        waitForScreen<PasswordLoginFragment>()
        type(R.id.passwordLoginEditText, "wrong-one1")
        click("Confirm")
        waitForText("Incorrect password")
        // A wrong password leaves the user on the password screen.
        assertTrue(screen is PasswordLoginFragment)
        type(R.id.passwordLoginEditText, "secret123")
        click("Confirm")
        waitForLogin()
        assertEquals("ann@example.com", ProfileController.userName)
    }

    @Test
    fun aWrongCodeIsRefusedWithItsMessage() {
        continueWithPhone()
        // Whatever the issued code is, the one typed differs from it.
        type(R.id.validationCode, if (codeFor() == "000000") "111111" else "000000")
        click("Confirm")
        waitForMessage("The code you entered is not correct")
        assertTrue(field(R.id.validationCode).hasError)
        assertTrue(screen is ValidationCodeFragment)
        assertFalse(ProfileController.isLoggedIn())
    }

    @Test
    fun phoneLoginWithTheCodeTheSmsBrings() {
        continueWithPhone()
        settle()
        // The SMS text carries the issued code, and the assertion requires the message to be
        // accepted.
        assertTrue(SmsRetriever.receiveMessage("Your code is ${codeFor()}"))
        waitFor("the consent screen") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val consent = shadowOf(activity).nextStartedActivityForResult.intent
        // The consent screen answers OK, with its own intent as the returned data.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, consent)
        waitForLogin()
        assertEquals("bob@example.com", ProfileController.userName)
    }

    @Test
    fun forgottenPasswordIsResetWithTheEmailedCode() {
        server.accounts.addAccount("ann@example.com", "secret123")
        continueWithEmail("ann@example.com")
        waitForScreen<PasswordLoginFragment>()
        click("Forgot your password?")
        waitForScreen<ValidationCodeFragment>()
        // The reset code sent to the address is entered on the same code screen phone login uses.
        type(R.id.validationCode, codeFor("ann@example.com"))
        click("Confirm")
        // On this path the button reads Save, and saving the new password signs the user in.
        setPassword("newpass12", "Save")
        waitForLogin()
    }

    @Test
    fun aNewGoogleUserIsAskedForTheirName() {
        launch()
        waitForScreen<LoginPageFragment>()
        click("Continue with Google")
        // Google's screen answers as its user would: signed in.
        val signIn = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, signIn)
        waitForScreen<NameFragment>()
        // An account the server does not know is not signed in until a name has been given.
        assertFalse(ProfileController.isLoggedIn())
    }

    @Test
    fun anInvalidEmailOrPhoneIsRefused() {
        launch()
        waitForScreen<LoginPageFragment>()
        // Two digits fail the phone check, and the field is marked with an error.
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
        continueWithPhone()
        codeFor()
        waitFor("the timer") { activity.findViewById<View>(R.id.timer).isShown }
        assertFalse(activity.findViewById<View>(R.id.resendCode).isEnabled)
        // Counts server log lines recording a code sent to BOB; kept as a lambda so each call
        // counts afresh.
        val sent = { server.log.count { it.startsWith("code for $BOB") } }

        // Back and in again while the timer runs: no new code.
        continueWithPhone(again = true)
        settle()
        assertEquals(1, sent())

        // A timer about to end: resend is offered once it has.
        val controller = Bootstrap.get<IValidationActionController>(Bootstrap.PHONE_SCOPE)
        // Set before confirming, so the re-entered code screen waits only two more seconds before
        // offering a resend.
        continueWithPhone(again = true) { controller.phoneTimeoutTime = System.currentTimeMillis() + 2_000 }
        waitFor("resend") { activity.findViewById<View>(R.id.resendCode).isEnabled }
        click(R.id.resendCode)
        waitFor("a second code") { sent() == 2 }
    }

    private companion object {
        /**
         * The phone account's number as the server stores it, with the country code in front.
         */
        const val BOB = "12025550123"
    }
}
