/*
 * Sends the e-mail, the typed code and whichever vouching token the caller holds. The result then
 * goes to confirmForgotPasswordCodeEmailPerform on an IO coroutine, not to performDownload, and
 * the returned Deferred pairs the download with that job. The handler receives the result whose
 * fmpToken the next step needs.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Checks the code that SendForgotPasswordCodeEmail e-mailed; a right code gives the fmpToken that
 * lets UpdatePassword set a new password.
 */
class ConfirmForgotPasswordCodeEmail : BaseClass(), AccountReply {
    @SerializedName("ConfirmForgotPasswordCodeEmailResult")
    override var payload: AccountResult? = null

    override val isSuccess get() = payload?.isSuccess == true
    /**
     * Null when the request failed or the reply carried none; read it only after isSuccess.
     */
    val fmpToken get() = payload?.fmpToken

    companion object {
        fun perform(
            email: String,
            code: String,
            oAuthToken: String? = null,
            captchaToken: String? = null,
            otpToken: String? = null,
            responseHandler: (ConfirmForgotPasswordCodeEmail) -> Unit
        ): Tasks.Deferred {
            val download = Tasks.Builder()
                .setUrl(AppGlobals.confirmForgotPasswordCodeEmail)
                .setBody(mapOf("email" to email, "code" to code, "oAuthToken" to oAuthToken, "captchaToken" to captchaToken, "otpToken" to otpToken))
                .build(ConfirmForgotPasswordCodeEmail::class)
            @Suppress("UNCHECKED_CAST")
            val handler = responseHandler as (BaseClass) -> Unit
            return Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async { download.confirmForgotPasswordCodeEmailPerform(handler) })
        }
    }
}
