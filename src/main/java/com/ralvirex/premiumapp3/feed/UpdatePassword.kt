/*
 * Sends a PUT request carrying a new password and a forgot-password token, and exposes the parsed
 * reply as a login result with a profile and a token. perform builds the request, runs it on the
 * IO dispatcher, then hands the result to the caller's handler on the main thread unless it was
 * cancelled.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.UpdatePasswordResult
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class UpdatePassword : BaseClass(), LoginCheck {
    @SerializedName("UpdatePasswordResult")
    var payload: UpdatePasswordResult? = null

    /**
     * Success needs both the content and a successful status flag; a missing payload fails both
     * checks, so this reads false rather than throwing.
     */
    override val isSuccess: Boolean get() {
        return payload?.content != null && payload?.isStatusSuccessful == true
    }

    override fun profile(): UserProfile? {
        return payload?.content?.profile
    }

    override fun token(): String? {
        return payload?.content?.token
    }

    companion object {
        private const val PASSWORD = "Password"
        private const val FPT_TOKEN = "ForgotPasswordToken"

        fun perform(password: String, fmpToken: String, responseHandler: (UpdatePassword) -> Unit): Tasks.Deferred {
            val params: MutableMap<String, Any?> = mutableMapOf(
                PASSWORD to password,
                FPT_TOKEN to fmpToken
            )

            val download = Tasks.Builder()
                .setMethod(Tasks.Method.PUT)
                .setUrl(AppGlobals.updatePassword)
                .setBody(params)
                .build(UpdatePassword::class)

            // The returned Deferred pairs the download with its coroutine; when the result is
            // cancelled the handler is never invoked, so callers get no callback in that case.
            return Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async {
                val result = download.doInBackground()
                withContext(Dispatchers.Main) {
                    if (!result.isCancelled) {
                        responseHandler.invoke(result as UpdatePassword)
                    }
                }
            })
        }
    }
}
