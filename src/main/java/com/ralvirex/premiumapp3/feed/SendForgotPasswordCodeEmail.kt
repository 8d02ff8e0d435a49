/*
 * Posts the e-mail, with up to three optional tokens, to the sendForgotPasswordCodeEmail address.
 * responseHandler gets the reply parsed from SendForgotPasswordCodeEmailResult.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * E-mails a code that proves the user owns the address, for a forgotten password (codeLength digits).
 */
class SendForgotPasswordCodeEmail : BaseClass(), AccountReply {
    @SerializedName("SendForgotPasswordCodeEmailResult")
    override var payload: AccountResult? = null

    override val isSuccess get() = payload?.isSuccess == true
    /**
     * Null when there is no payload or when the reply leaves the length out.
     */
    val codeLength get() = payload?.codeLength

    companion object {
        /**
         * email may be null and each token defaults to null, so a caller passes whichever proof it
         * holds. All four keys go in the body either way.
         */
        fun perform(
            email: String?,
            oAuthToken: String? = null,
            captchaToken: String? = null,
            otpToken: String? = null,
            responseHandler: (SendForgotPasswordCodeEmail) -> Unit
        ): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.sendForgotPasswordCodeEmail)
            .setBody(mapOf("email" to email, "oAuthToken" to oAuthToken, "captchaToken" to captchaToken, "otpToken" to otpToken))
            .build(SendForgotPasswordCodeEmail::class)
            .performDownload(responseHandler)
    }
}
