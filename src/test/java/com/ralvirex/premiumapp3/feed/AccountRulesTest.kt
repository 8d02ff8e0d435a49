package com.ralvirex.premiumapp3.feed

import android.os.Looper
import com.ralvirex.premiumapp3.AppTest
import com.ralvirex.premiumapp3.services.registration.OAuthController.OAuthTypes
import com.ralvirex.premiumapp3.utils.Tasks
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.AccountStandIn

/**
 * The rules the sign-in, sign-up and profile flows rest on, through the feeds against the server
 * stand-in: the password rule, codes, captcha and step tokens, provider sign-ins, modify tokens.
 */
class AccountRulesTest : AppTest() {
    private val phone = "447700900123"

    @After
    fun endSession() = Tasks.clearToken()

    /**
     * Starts a request and runs the main thread until its reply arrives.
     */
    private fun <T : BaseClass> reply(start: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        start { result = it }
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result ?: throw AssertionError("no reply")
    }

    private fun sendCode(oAuthToken: String? = null): String {
        assertTrue(reply<SendOTPCode> { SendOTPCode.perform(phone, "1", oAuthToken, "captcha", it) }.isSuccess)
        return server.accounts.codeFor(phone)!!
    }

    private fun confirm(code: String, oAuthToken: String? = null) =
        reply<ConfirmOTPCode> { ConfirmOTPCode.perform(phone, "1", code, oAuthToken, "captcha", false, it) }

    @Test
    fun registerKeepsToThePasswordRuleTheServerGives() {
        val rule = reply<GetPasswordValidationRegex> { GetPasswordValidationRegex.perform(null, it) }.payload.content
        assertFalse(Regex(rule.pattern!!).containsMatchIn("short"))

        val weak = reply<Register> { Register.perform("Ann", "Lee", "ann@example.com", phone, "1", "short", "captcha", it) }
        assertFalse(weak.isSuccess)
        assertEquals(rule.description, weak.payload?.info?.details)

        val registered = reply<Register> { Register.perform("Ann", "Lee", "ann@example.com", phone, "1", "longer123", "captcha", it) }
        assertTrue(registered.isSuccess)
        assertEquals("ann@example.com", server.sessions[registered.token()])
        assertEquals("Ann Lee", registered.profile()?.fullName)
    }

    @Test
    fun codesNeedACaptchaAndAllowTwoWrongTries() {
        assertTrue(reply<SendOTPCode> { SendOTPCode.perform(phone, "1", responseHandler = it) }.captchaInvalid)

        val code = sendCode()
        val wrong = if (code == "000000") "111111" else "000000"
        repeat(2) { assertFalse(confirm(wrong).tooManyAttempts) }
        assertTrue(confirm(wrong).tooManyAttempts)
        assertFalse(confirm(code).noAccountWarning)
    }

    @Test
    fun confirmedPhoneSignsUpAndThenSignsInByCode() {
        val confirmed = confirm(sendCode())
        assertTrue(confirmed.noAccountWarning)
        assertEquals(true, reply<ConfirmEmail> { ConfirmEmail.perform("cy@example.com", null, confirmed.otpToken, it) }.userCanRegister)
        assertTrue(reply<OTPRegister> { OTPRegister.perform("Cy", "Day", "cy@example.com", "longer123", "forged", it) }.tokensInvalid)

        val registered = reply<OTPRegister> { OTPRegister.perform("Cy", "Day", "cy@example.com", "longer123", confirmed.otpToken, it) }
        assertEquals(phone, registered.profile()?.telephone)

        val signedIn = confirm(sendCode())
        assertTrue(signedIn.isSuccess)
        assertEquals("cy@example.com", signedIn.profile()?.userName)
    }

    @Test
    fun phoneNotYetProvenNeedsTheAccountPassword() {
        server.accounts.addAccount("dee@example.com", "longer123", telephone = phone, verificationMethods = AccountStandIn.PASSWORD)

        val confirmed = confirm(sendCode())
        assertTrue(confirmed.verificationNeededWarning)
        assertEquals("dee@example.com", confirmed.email)
        assertTrue(reply<VerifyPhone> { VerifyPhone.perform("wrong", confirmed.otpToken!!, it) }.incorrectCredentials)
        assertTrue(reply<VerifyPhone> { VerifyPhone.perform("longer123", confirmed.otpToken!!, it) }.isSuccess)
        assertTrue(confirm(sendCode()).isSuccess)
    }

    @Test
    fun unknownProviderTokenSignsUpThroughNameAndPhone() {
        val first = reply<OAuthLogin> { OAuthLogin.perform("google-token", OAuthTypes.Google, false, it) }
        assertTrue(first.nameRequire)
        val named = reply<UpdateOAuthName> { UpdateOAuthName.perform("Eve", "Ray", first.oAuthToken!!, it) }

        val registered = confirm(sendCode(named.oAuthToken), named.oAuthToken)
        assertTrue(registered.isSuccess)
        assertEquals("Eve Ray", registered.profile()?.fullName)
        assertTrue(reply<OAuthLogin> { OAuthLogin.perform("google-token", OAuthTypes.Google, false, it) }.isSuccess)
    }

    @Test
    fun providerEmailOfAnAccountIsLinkedByItsPassword() {
        server.accounts.addAccount("fay@example.com", "longer123")
        server.accounts.addProviderUser(OAuthTypes.Facebook.typeId, "fb-token", "fay@example.com", "Fay", "Ok")

        val first = reply<OAuthLogin> { OAuthLogin.perform("fb-token", OAuthTypes.Facebook, false, it) }
        assertTrue(first.verificationNeeded)
        assertEquals("fay@example.com", first.payload?.content?.userEmail)
        assertTrue(reply<UpdateOAuth> { UpdateOAuth.perform("longer123", first.oAuthToken!!, it) }.isSuccess)
        assertTrue(reply<OAuthLogin> { OAuthLogin.perform("fb-token", OAuthTypes.Facebook, false, it) }.isSuccess)
    }

    @Test
    fun profileChangesNeedTheModifyTokenOfAVerification() {
        server.accounts.addAccount("gus@example.com", "longer123", "Gus", "Old")
        Tasks.setToken(server.newSession("gus@example.com"))

        assertFalse(reply<SaveProfile> { SaveProfile.perform(lastName = "New", responseHandler = it) }.isSuccess)
        assertTrue(reply<SaveProfile> { SaveProfile.perform(marketingAllowed = true, responseHandler = it) }.marketingAllowed)

        val verified = reply<Login> { Login.perform("gus@example.com", password = "longer123", forModify = true, responseHandler = it) }
        val saved = reply<SaveProfile> { SaveProfile.perform(lastName = "New", modifyToken = verified.modifyToken, responseHandler = it) }
        assertEquals("New", saved.lastName)
        assertEquals("New", server.accounts.profileOf("gus@example.com")?.lastName)

        val again = reply<Login> { Login.perform("gus@example.com", password = "longer123", forModify = true, responseHandler = it) }
        assertTrue(reply<DeleteProfile> { DeleteProfile.perform(again.modifyToken!!, "moving", it) }.isSuccess)
        assertNull(server.accounts.profileOf("gus@example.com"))
    }
}
