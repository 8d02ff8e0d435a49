package com.ralvirex.premiumapp3.ui.fragments.userprofile

import android.provider.Settings
import android.view.View
import android.widget.Switch
import com.google.firebase.messaging.FirebaseMessaging
import com.ralvirex.premiumapp3.AppTest
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.ui.fragments.registration.CaptchaFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.LoginPageFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.NameFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.PasswordLoginFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.SetPasswordFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.ValidationCodeFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.AreYouSureFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.DeleteAccountFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.ReasonForLeavingFragment
import com.ralvirex.premiumapp3.utils.FormatUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import standin.AccountStandIn.Companion.PASSWORD
import standin.AccountStandIn.Companion.PHONE
import java.net.HttpURLConnection
import java.net.URL

/**
 * The user profile, opened from the drawer's header by a signed-in user: changes after verifying,
 * marketing consent and deleting the account, against the server stand-in.
 */
class UserProfileTest : AppTest() {

    @Before
    fun quiet() {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        Settings.Global.putFloat(resolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        Settings.Global.putFloat(resolver, Settings.Global.TRANSITION_ANIMATION_SCALE, 0f)
    }

    private fun openProfile(methods: Int = PASSWORD, telephone: String? = null) {
        server.accounts.addAccount(EMAIL, SECRET, "Ann", "Lee", telephone, verificationMethods = methods)
        PreferencesController.autoLoginToken = server.newSession(EMAIL)
        launch()
        waitFor("signed in") { ProfileController.isLoggedIn() }
        click(R.id.drawerUserName)
        waitForScreen<UserProfileFragment>()
        waitForText(EMAIL)
    }

    private fun verifyByPassword(password: String = SECRET) {
        waitForScreen<PasswordLoginFragment>()
        type(R.id.passwordLoginEditText, password)
        click(R.id.passwordLoginConfirm)
    }

    private fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun changeNameAfterVerifyingByPassword() {
        openProfile()
        click(R.id.userProfileName)
        waitForScreen<NameFragment>()
        type(R.id.firstName, "Anna")
        type(R.id.lastName, "Berg")
        click(R.id.nameConfirm)
        verifyByPassword()

        waitForScreen<UserProfileFragment>()
        waitForText("Anna Berg")
        assertEquals("Berg", server.accounts.profileOf(EMAIL)!!.lastName)
    }

    @Test
    fun changePasswordThenSignInWithIt() {
        openProfile()
        click(R.id.userProfilePassword)
        waitForScreen<SetPasswordFragment>()
        type(R.id.newPassword, "Better456")
        type(R.id.confirmPassword, "Better456")
        click(R.id.changePasswordConfirm)
        verifyByPassword()
        waitForScreen<UserProfileFragment>()

        // A new start without the stored session: the login page, where the new password signs in.
        activity.finish()
        ServiceController.stop()
        PreferencesController.autoLoginToken = ""
        launch()
        waitForScreen<LoginPageFragment>()
        click("Continue with e-mail")
        type(R.id.emailEditText, EMAIL)
        click("Next")
        waitForScreen<CaptchaFragment>()
        click("I am not a robot")
        verifyByPassword("Better456")
        waitFor("signed in") { ProfileController.isLoggedIn() }
        assertEquals(EMAIL, server.sessions[PreferencesController.autoLoginToken])
    }

    @Test
    fun changePhoneByItsCodeAfterVerifyingByPassword() {
        openProfile()
        click(R.id.userProfilePhone)
        type(R.id.telephoneEditText, "2025550123")
        click(R.id.telephoneConfirm)
        waitForScreen<ValidationCodeFragment>()
        enterCode("12025550123")
        verifyByPassword()

        waitForText("+12025550123")
        assertEquals("12025550123", server.accounts.profileOf(EMAIL)!!.telephone)
    }

    @Test
    fun forgotPasswordFromTheProfileSetsANewOne() {
        openProfile()
        click(R.id.userProfileForgotPassword)
        waitForScreen<ValidationCodeFragment>()
        enterCode(EMAIL)
        waitForScreen<SetPasswordFragment>()
        type(R.id.newPassword, "Better456")
        type(R.id.confirmPassword, "Better456")
        click(R.id.changePasswordConfirm)

        waitForScreen<UserProfileFragment>()
        assertEquals(FormatUtility.getMD5String("Better456"), server.accounts.profileOf(EMAIL)!!.password)
    }

    private fun enterCode(address: String) {
        waitFor("a code sent") { server.accounts.codeFor(address) != null }
        type(R.id.validationCode, server.accounts.codeFor(address)!!)
        click(R.id.validationCodeConfirm)
    }

    @Test
    fun marketingSwitchSavesConsentAndTheTopic() {
        openProfile()
        click(R.id.userProfileMarketing)
        waitFor("consent saved") { server.accounts.profileOf(EMAIL)!!.marketingAllowed }
        waitFor("consent in the profile") { ProfileController.profile.marketingAllowed }
        settle()
        assertTrue(activity.findViewById<Switch>(R.id.userProfileMarketing).isChecked)
        assertTrue("Marketing" in FirebaseMessaging.getInstance().topics)

        click(R.id.userProfileMarketing)
        waitFor("consent withdrawn") { !ProfileController.profile.marketingAllowed }
        assertFalse(server.accounts.profileOf(EMAIL)!!.marketingAllowed)
        assertFalse("Marketing" in FirebaseMessaging.getInstance().topics)
    }

    @Test
    fun deleteAccountWithAReasonSignsOutToTheLoginPage() {
        openProfile()
        click(R.id.userProfileDelete)
        waitForScreen<DeleteAccountFragment>()
        click(R.id.deleteAccountConfirm)
        waitForScreen<ReasonForLeavingFragment>()
        click("Prices are too high")
        waitForScreen<AreYouSureFragment>()
        click(R.id.areYouSureConfirm)
        verifyByPassword()

        waitForText("Account deleted")
        click(R.id.messageDialogButton1)
        waitFor("signed out") { !ProfileController.isLoggedIn() }
        waitFor("the login page") { screen?.javaClass?.simpleName?.endsWith("LoginPageFragment") == true }
        assertNull(server.accounts.profileOf(EMAIL))
        assertTrue(server.log.any { it.endsWith("deleted: Prices are too high") })
    }

    @Test
    fun deleteIsRefusedWhileABookingIsActive() {
        openProfile()
        book(PreferencesController.autoLoginToken)
        click(R.id.userProfileDelete)
        click(R.id.deleteAccountConfirm)
        waitForScreen<ReasonForLeavingFragment>()
        click("Another reason")
        waitForScreen<AreYouSureFragment>()
        click(R.id.areYouSureConfirm)
        verifyByPassword()

        waitForText(activity.getString(R.string.error_active_booking))
        assertTrue(ProfileController.isLoggedIn())
        assertEquals("Ann", server.accounts.profileOf(EMAIL)!!.firstName)
    }

    @Test
    fun verifyScreenOffersOnlyTheAccountsMethods() {
        openProfile(PASSWORD or GOOGLE)
        click(R.id.userProfileEmail)
        type(R.id.emailEditText, "ann.lee@example.com")
        click(R.id.emailConfirm)

        waitForScreen<UserVerifyFragment>()
        assertTrue(shown(R.id.verifyPassword) && shown(R.id.verifyGoogle) && shown(R.id.verifyOr))
        assertFalse(shown(R.id.verifyPhone) || shown(R.id.verifyApple) || shown(R.id.verifyFacebook))
        click(R.id.verifyPassword)
        verifyByPassword()
        waitFor("the new e-mail saved") { server.accounts.profileOf("ann.lee@example.com") != null }
    }

    @Test
    fun phoneAccountVerifiesByCode() {
        openProfile(PASSWORD or PHONE, PHONE_NUMBER)
        click(R.id.userProfileName)
        waitForScreen<NameFragment>()
        type(R.id.lastName, "Berg")
        click(R.id.nameConfirm)

        waitForScreen<ValidationCodeFragment>()
        enterCode(PHONE_NUMBER)
        waitFor("the new name saved") { server.accounts.profileOf(EMAIL)!!.lastName == "Berg" }
    }

    /** A booking made elsewhere (another device) that is still going on. */
    private fun book(token: String) {
        val connection = URL("${server.url}/api/SearchBestOfferPapp5").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Token", token)
        connection.outputStream.use {
            it.write("""{"searchType":"Booking","pickupAddress":{"latitude":53.48,"longitude":-2.24},
                "destinationAddress":{"latitude":53.47,"longitude":-2.23}}""".toByteArray())
        }
        assertEquals(200, connection.responseCode)
        assertTrue(server.bookings.hasActiveBooking(EMAIL))
    }

    private companion object {
        const val EMAIL = "ann@example.com"
        const val SECRET = "Secret123"
        const val PHONE_NUMBER = "447700900123"
        const val GOOGLE = 4
    }
}
