/*
 * Posts the account password and the otpToken to the verifyPhone address. responseHandler gets the
 * VerifyPhone parsed from VerifyPhoneResult.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Ties a confirmed phone (otpToken) to the account that already has that number, proven by the
 * account's password, and signs it in.
 */
class VerifyPhone : BaseClass(), AccountLogin {
    @SerializedName("VerifyPhoneResult")
    override var payload: AccountResult? = null

    override val isSuccess get() = payload?.isSuccess == true
    /**
     * Also false when there is no payload, so it carries meaning only once a payload has arrived.
     */
    val incorrectCredentials get() = payload?.incorrectCredentials == true

    companion object {
        fun perform(password: String, otpToken: String, responseHandler: (VerifyPhone) -> Unit): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.verifyPhone)
            .setBody(mapOf("password" to password, "otpToken" to otpToken))
            .build(VerifyPhone::class)
            .performDownload(responseHandler)
    }
}
