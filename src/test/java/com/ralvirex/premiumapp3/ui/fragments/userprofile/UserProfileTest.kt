/*
 * Drives the profile screen end to end against the test server. Each test seeds an account, starts
 * the app already signed in, opens the profile, makes one change, and checks both the screen and
 * the account the server now holds. openProfile must come first, since every other helper expects
 * the profile screen and the EMAIL and SECRET account it seeds. The helpers walk the app's screens
 * in the order it shows them. The verification step depends on the methods the account was given:
 * a password prompt by default, or a code sent to the phone for an account with PHONE and a
 * number. Codes are never typed from a message; they are read back from the server's accounts.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile

import android.view.View
import android.widget.Switch
import com.google.firebase.messaging.FirebaseMessaging
import com.ralvirex.premiumapp3.AppTest
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.ui.fragments.registration.PasswordLoginFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.SetPasswordFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.AreYouSureFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.DeleteAccountFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.ReasonForLeavingFragment
import com.ralvirex.premiumapp3.utils.FormatUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.AccountStandIn.Companion.PASSWORD
import standin.AccountStandIn.Companion.PHONE
import standin.StandInServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * The user profile, opened from the drawer's header by a signed-in user: changes after verifying,
 * marketing consent and deleting the account, against the server stand-in.
 */
class UserProfileTest : AppTest() {

    /**
     * methods is a bit set built with or, as in PASSWORD or PHONE. telephone stays null unless a
     * test needs a phone account, and the name is always Ann Lee.
     */
    private fun openProfile(methods: Int = PASSWORD, telephone: String? = null) {
        server.accounts.addAccount(EMAIL, SECRET, "Ann", "Lee", telephone, verificationMethods = methods)
        // A session made directly on the server goes into the auto-login token before launch, so
        // the app signs in from it without walking through any login screens.
        PreferencesController.autoLoginToken = server.newSession(EMAIL)
        launch()
        waitFor("signed in") { ProfileController.isLoggedIn() }
        // The profile opens from the user name in the drawer header. Waiting for EMAIL makes sure
        // the profile has been filled from the account before a test taps anything.
        click(R.id.drawerUserName)
        waitForScreen<UserProfileFragment>()
        waitForText(EMAIL)
    }

    /**
     * Answers the password prompt with SECRET, the password openProfile seeded. The tests check
     * the server only after this step, since a change is not expected to be saved before it.
     */
    private fun verifyByPassword() {
        waitForScreen<PasswordLoginFragment>()
        type(R.id.passwordLoginEditText, SECRET)
        click(R.id.passwordLoginConfirm)
    }

    /**
     * The same NEW_SECRET goes into both fields so they match. A plain change then asks for the
     * old password, while the forgot-password flow returns straight to the profile.
     */
    private fun setPassword() {
        waitForScreen<SetPasswordFragment>()
        type(R.id.newPassword, NEW_SECRET)
        type(R.id.confirmPassword, NEW_SECRET)
        click(R.id.changePasswordConfirm)
    }

    /**
     * codeFor gives null until a code has gone to that address, so the wait comes first and the !!
     * cannot fail early. The address is an e-mail, or a phone number in digits with its country
     * code and no +, e.g. 447700900456.
     */
    private fun enterCode(address: String) {
        waitFor("a code sent") { server.accounts.codeFor(address) != null }
        type(R.id.validationCode, server.accounts.codeFor(address)!!)
        click(R.id.validationCodeConfirm)
    }

    /**
     * The delete flow passes four screens in a fixed order: the explanation, the reason list
     * (where reason is tapped by its shown text), the confirmation, and then the password prompt.
     */
    private fun deleteGivingReason(reason: String) {
        click(R.id.userProfileDelete)
        waitForScreen<DeleteAccountFragment>()
        click(R.id.deleteAccountConfirm)
        waitForScreen<ReasonForLeavingFragment>()
        click(reason)
        waitForScreen<AreYouSureFragment>()
        click(R.id.areYouSureConfirm)
        verifyByPassword()
    }

    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as not shown.
     */
    private fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun changeNameAfterVerifyingByPassword() {
        openProfile()
        click(R.id.userProfileName)
        type(R.id.firstName, "Anna")
        type(R.id.lastName, "Berg")
        click(R.id.nameConfirm)
        // The new name is sent only once the password prompt is answered. The screen then joins
        // the first and last name with a space.
        verifyByPassword()
        waitForText("Anna Berg")
        assertEquals("Berg", server.accounts.profileOf(EMAIL)!!.lastName)
    }

    @Test
    fun changePasswordAfterVerifying() {
        openProfile()
        click(R.id.userProfilePassword)
        // The new password is chosen first and the old one is checked after, in that order.
        setPassword()
        verifyByPassword()
        waitForScreen<UserProfileFragment>()
        // The server holds the password as the MD5 hex of its text, so the expected value is
        // hashed the same way before comparing.
        assertEquals(FormatUtility.getMD5String(NEW_SECRET), server.accounts.profileOf(EMAIL)!!.password)
    }

    @Test
    fun changePhoneByItsCodeAfterVerifyingByPassword() {
        openProfile()
        click(R.id.userProfilePhone)
        // The number is typed without its country code. The app adds the profile's 44, so the code
        // goes to 447700900456 and the server stores those digits, while the screen shows them
        // with a leading +.
        type(R.id.telephoneEditText, "7700900456")
        click(R.id.telephoneConfirm)
        // For a phone change, the phone's own code comes before the password prompt.
        enterCode("447700900456")
        verifyByPassword()

        waitForText("+447700900456")
        assertEquals("447700900456", server.accounts.profileOf(EMAIL)!!.telephone)
    }

    @Test
    fun forgotPasswordFromTheProfileSetsANewOne() {
        openProfile()
        click(R.id.userProfileForgotPassword)
        // The code goes to the account's e-mail, and no password prompt follows after the new
        // password is set.
        enterCode(EMAIL)
        setPassword()
        waitForScreen<UserProfileFragment>()
        assertEquals(FormatUtility.getMD5String(NEW_SECRET), server.accounts.profileOf(EMAIL)!!.password)
    }

    @Test
    fun aForgotPasswordCodeThatCannotBeSentGivesTheError() {
        openProfile()
        // The route is set after openProfile, so signing in and loading the profile are untouched
        // and only the forgot-password request answers HTTP 500.
        server.route("SendForgotPasswordCodeEmail") { throw StandInServer.HttpError(500) }
        click(R.id.userProfileForgotPassword)
        // The user sees the general error_message text rather than a specific one.
        waitForText(activity.getString(R.string.error_message))
    }

    @Test
    fun marketingSwitchSavesConsentAndTheTopic() {
        openProfile()
        click(R.id.userProfileMarketing)
        // The tap first shows up in the profile's marketingAllowed. settle then lets the screen
        // catch up before the switch is read.
        waitFor("consent saved") { ProfileController.profile.marketingAllowed }
        settle()
        assertTrue(activity.findViewById<Switch>(R.id.userProfileMarketing).isChecked)
        // Consent subscribes to the Marketing topic and withdrawing it unsubscribes; both are
        // checked through the topics FirebaseMessaging lists.
        assertTrue("Marketing" in FirebaseMessaging.getInstance().topics)

        click(R.id.userProfileMarketing)
        waitFor("consent withdrawn") { !ProfileController.profile.marketingAllowed }
        assertFalse("Marketing" in FirebaseMessaging.getInstance().topics)
    }

    @Test
    fun deleteAccountWithAReasonSignsOutToTheLoginPage() {
        openProfile()
        deleteGivingReason("Prices are too high")

        waitForText("Account deleted")
        // The dialog's button is pressed before the sign-out is awaited.
        click(R.id.messageDialogButton1)
        waitFor("signed out") { !ProfileController.isLoggedIn() }
        // screen may be null between screens, so the safe calls and == true count that as not
        // there yet. The screen is matched by the ending of its class name.
        waitFor("the login page") { screen?.javaClass?.simpleName?.endsWith("LoginPageFragment") == true }
        assertNull(server.accounts.profileOf(EMAIL))
        // The server's log records the chosen reason at the end of the deletion line.
        assertTrue(server.log.any { it.endsWith("deleted: Prices are too high") })
    }

    @Test
    fun deleteIsRefusedWhileABookingIsActive() {
        openProfile()
        // A booking made elsewhere (another device) that is still going on.
        (URL("${server.url}/api/SearchBestOfferPapp5").openConnection() as HttpURLConnection).run {
            // doOutput makes HttpURLConnection send a POST. Using the app's own token makes the
            // booking belong to the same account, and the 200 confirms the booking exists before
            // the delete starts.
            doOutput = true
            setRequestProperty("Token", PreferencesController.autoLoginToken)
            outputStream.use { it.write("""{"searchType":"Booking","pickupAddress":{"latitude":53.48,"longitude":-2.24},"destinationAddress":{"latitude":53.47,"longitude":-2.23}}""".toByteArray()) }
            assertEquals(200, responseCode)
        }
        deleteGivingReason("Another reason")

        // The delete is refused with error_active_booking, and the account is still on the server.
        waitForText(activity.getString(R.string.error_active_booking))
        assertNotNull(server.accounts.profileOf(EMAIL))

        // Once the booking has ended, the delete is tried again from where it was refused.
        server.bookings.cancelled(server.bookings.lastBookingId(EMAIL)!!)
        // There is no new tap on delete: the confirmation returns by itself, and the same confirm
        // and password steps then remove the account.
        waitForScreen<AreYouSureFragment>()
        click(R.id.areYouSureConfirm)
        verifyByPassword()
        waitFor("the account deleted") { server.accounts.profileOf(EMAIL) == null }
    }

    @Test
    fun verifyScreenOffersOnlyTheAccountsMethods() {
        // Two method bits are set, so exactly those two options, with the or between them, are
        // expected on the verify screen.
        openProfile(PASSWORD or GOOGLE)
        click(R.id.userProfileEmail)
        type(R.id.emailEditText, "ann.lee@example.com")
        click(R.id.emailConfirm)

        waitForScreen<UserVerifyFragment>()
        assertTrue(shown(R.id.verifyPassword) && shown(R.id.verifyGoogle) && shown(R.id.verifyOr))
        // Methods the account lacks stay hidden.
        assertFalse(shown(R.id.verifyPhone) || shown(R.id.verifyApple) || shown(R.id.verifyFacebook))
        click(R.id.verifyPassword)
        verifyByPassword()
        // The account is then found under the new e-mail.
        waitFor("the new e-mail saved") { server.accounts.profileOf("ann.lee@example.com") != null }
    }

    @Test
    fun phoneAccountVerifiesByCode() {
        // With PHONE and a number, the change is verified by a code sent to PHONE_NUMBER, and no
        // password prompt is answered.
        openProfile(PASSWORD or PHONE, PHONE_NUMBER)
        click(R.id.userProfileName)
        type(R.id.lastName, "Berg")
        click(R.id.nameConfirm)
        enterCode(PHONE_NUMBER)
        waitFor("the new name saved") { server.accounts.profileOf(EMAIL)!!.lastName == "Berg" }
    }

    @Test
    fun phoneAccountMayVerifyByPasswordInstead() {
        openProfile(PASSWORD or PHONE, PHONE_NUMBER)
        click(R.id.userProfileName)
        type(R.id.lastName, "Berg")
        click(R.id.nameConfirm)
        waitFor("a code sent") { server.accounts.codeFor(PHONE_NUMBER) != null }
        // The code has been sent, but the test switches to the password prompt and never enters
        // the code; the name still saves.
        click(R.id.use_password_instead)
        verifyByPassword()
        waitFor("the new name saved") { server.accounts.profileOf(EMAIL)!!.lastName == "Berg" }
        waitForScreen<UserProfileFragment>()
    }

    @Test
    fun changingThePhoneStartsFromTheProfilesCountry() {
        openProfile(PASSWORD or PHONE, PHONE_NUMBER)
        click(R.id.userProfilePhone)
        // The stored 447700900123 is split into the country code +44 and the national number
        // 7700900123.
        waitForText("+44")
        waitForText("7700900123")
    }

    private companion object {
        const val EMAIL = "ann@example.com"
        const val SECRET = "Secret123"
        const val NEW_SECRET = "Better456"
        const val PHONE_NUMBER = "447700900123"
        /**
         * A local flag beside the imported PASSWORD and PHONE, combined with them by or.
         */
        const val GOOGLE = 4
    }
}
