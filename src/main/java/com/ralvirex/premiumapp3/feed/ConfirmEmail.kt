/*
 * Does not use performDownload. perform builds the download and runs confirmEmailPerform on an IO
 * coroutine with the caller's handler; the returned Deferred pairs the download with that job.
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
 * Asks whether an e-mail address is free for a new account (userCanRegister). A captcha token,
 * or the otpToken of a confirmed phone, vouches for the request.
 */
class ConfirmEmail : BaseClass(), AccountReply {
    @SerializedName("ConfirmEmailResult")
    override var payload: AccountResult? = null

    override val isSuccess get() = payload?.isSuccess == true
    /**
     * Null when no payload came, which is not the same as false, so check isSuccess first.
     */
    val userCanRegister get() = payload?.userCanRegister

    companion object {
        fun perform(email: String, captchaToken: String?, otpToken: String? = null, responseHandler: (ConfirmEmail) -> Unit): Tasks.Deferred {
            val download = Tasks.Builder()
                .setUrl(AppGlobals.confirmEmail)
                .setBody(mapOf("email" to email, "captchaToken" to captchaToken, "otpToken" to otpToken))
                .build(ConfirmEmail::class)
            @Suppress("UNCHECKED_CAST")
            val handler = responseHandler as (BaseClass) -> Unit
            return Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async { download.confirmEmailPerform(handler) })
        }
    }
}
