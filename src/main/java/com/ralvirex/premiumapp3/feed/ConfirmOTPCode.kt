/*
 * Sends the phone, country and texted code, plus verify when the signed-in user is checking
 * themselves, and gives the handler a result that sign-in code reads through AccountLogin. After a
 * reply, the caller picks its branch from the tokens and warning flags below.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Checks the code that SendOTPCode texted. It signs in the phone's account, or tells the next step:
 * no account yet (noAccountWarning, with the otpToken that stands for the confirmed phone), an
 * account whose phone must first be tied to it by its password (verificationNeededWarning), or,
 * when verifying the signed-in user, the modifyToken.
 */
class ConfirmOTPCode : BaseClass(), AccountLogin {
    @SerializedName("ConfirmOTPCodeResult")
    override var payload: AccountResult? = null

    override val isSuccess get() = payload?.isSuccess == true
    /**
     * These give null when there is no payload, while the two warning flags fall back to false.
     */
    val userExists get() = payload?.userExists
    val modifyToken get() = payload?.modifyToken
    val otpToken get() = payload?.otpToken
    val email get() = payload?.email
    /**
     * Example: a reply with this flag true carries the otpToken that ConfirmEmail.perform accepts
     * in place of a captcha token.
     */
    val noAccountWarning get() = payload?.noAccountWarning == true
    val verificationNeededWarning get() = payload?.verificationNeededWarning == true

    companion object {
        fun perform(
            phoneNumber: String,
            countryId: String,
            code: String,
            oAuthToken: String? = null,
            captchaToken: String? = null,
            verify: Boolean = false,
            responseHandler: (ConfirmOTPCode) -> Unit
        ): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.confirmOTPCode)
            .setBody(mapOf("phoneNumber" to phoneNumber, "countryId" to countryId, "code" to code,
                "oAuthToken" to oAuthToken, "captchaToken" to captchaToken, "verify" to verify))
            .build(ConfirmOTPCode::class)
            .performDownload(responseHandler)
    }
}
