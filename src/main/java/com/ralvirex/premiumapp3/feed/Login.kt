/*
 * Sends the password with either the e-mail or the phone and its country, plus forModify, and
 * gives the result to the handler on the main thread. The result reads as a login through
 * AccountLogin.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Signs in with a password, by e-mail or by phone. forModify only proves the signed-in user is who
 * they say (modifyToken) and starts no session.
 */
class Login : BaseClass(), AccountLogin {
    @SerializedName("LoginResult")
    override var payload: AccountResult? = null

    override val isSuccess get() = payload?.isSuccess == true
    /**
     * False also when no payload came, so it is true only when the reply itself reported wrong
     * credentials.
     */
    val incorrectCredentials get() = payload?.incorrectCredentials == true
    /**
     * Read after a forModify call; null when no payload came.
     */
    val modifyToken get() = payload?.modifyToken

    companion object {
        fun perform(
            email: String?,
            phone: String? = null,
            countryID: String? = null,
            password: String,
            forModify: Boolean = false,
            responseHandler: (Login) -> Unit
        ): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.login)
            .setBody(mapOf("email" to email, "phone" to phone, "countryID" to countryID, "password" to password, "forModify" to forModify))
            .build(Login::class)
            .performDownload(responseHandler)
    }
}
