/*
 * Registers an account for a phone that otpToken already confirmed. perform posts the name,
 * e-mail, password and token to the otpRegister address. The reply is parsed into an OTPRegister,
 * whose payload comes from the OTPRegisterResult key, before responseHandler gets it.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Creates an account for the phone that ConfirmOTPCode confirmed (otpToken) and signs it in.
 */
class OTPRegister : BaseClass(), AccountLogin {
    @SerializedName("OTPRegisterResult")
    override var payload: AccountResult? = null

    /**
     * Success rests on the payload alone, so a reply with no payload reads as a failure.
     */
    override val isSuccess get() = payload?.isSuccess == true

    companion object {
        fun perform(firstName: String, lastName: String, email: String, password: String, otpToken: String?, responseHandler: (OTPRegister) -> Unit): Tasks.Deferred =
            Tasks.Builder()
                .setUrl(AppGlobals.otpRegister)
                .setBody(mapOf("firstName" to firstName, "lastName" to lastName, "email" to email, "password" to password, "otpToken" to otpToken))
                .build(OTPRegister::class)
                .performDownload(responseHandler)
    }
}
