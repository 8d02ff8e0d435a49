/*
 * Gives account results one way to read the shared reply. AccountReply turns the reply's flags
 * into plain Booleans, and AccountLogin answers LoginCheck from the same payload, so sign-in code
 * can treat any login-type result alike. performDownload is the path most requests here take: the
 * result is built off the main thread, then handed to one handler or to the bus.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * The members every account request's result reads from its reply; false or null when the reply
 * carried none (a failed request).
 */
interface AccountReply {
    /**
     * Each result class fills this from its own JSON key, and every default below reads through
     * it, so a null payload gives false for each flag.
     */
    val payload: AccountResult?

    val tooManyAttempts: Boolean get() = payload?.tooManyAttempts == true
    val captchaInvalid: Boolean get() = payload?.captchaInvalid == true
    val tokensInvalid: Boolean get() = payload?.tokensInvalid == true
}

/**
 * A request whose success signs the user in: the reply's content holds the profile and its
 * session token. An auto-login refused for an old app version says where to update.
 */
interface AccountLogin : AccountReply, LoginCheck {
    override fun profile(): UserProfile? = payload?.content?.profile
    override fun token(): String? = payload?.content?.token
    override val isVersionOutOfDate get() = payload?.isVersionOutOfDate == true
    override fun updateUrl() = payload?.updateUrl
}

/**
 * Runs the download on the IO dispatcher; the result, unless cancelled, goes to responseHandler on
 * the main thread, or is posted on the bus when there is no handler.
 */
fun <T : BaseClass> Tasks.Download.performDownload(responseHandler: ((T) -> Unit)? = null): Tasks.Deferred =
    Tasks.Deferred(this, CoroutineScope(Dispatchers.IO).async {
        // Only the waiting happens on IO; delivery switches to Main, so handlers run on the main
        // thread.
        val result = doInBackground()
        withContext(Dispatchers.Main) {
            @Suppress("UNCHECKED_CAST")
            if (!result.isCancelled) {
                // A cancelled result reaches neither the handler nor the bus. The cast is not
                // checked at runtime, so T must match the class given to build.
                if (responseHandler != null) responseHandler(result as T) else Bus.postEvent(result)
            }
        }
    })
