/*
 * Posts the account password and the provider token to the updateOAuth address. responseHandler
 * gets the UpdateOAuth parsed from UpdateOAuthResult.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Ties a provider sign-in (oAuthToken) to the existing account with the provider's e-mail, proven
 * by that account's password, and signs it in.
 */
class UpdateOAuth : BaseClass(), AccountLogin {
    @SerializedName("UpdateOAuthResult")
    override var payload: AccountResult? = null

    /**
     * Only the payload's flag counts, so a reply with no payload is a failure.
     */
    override val isSuccess get() = payload?.isSuccess == true

    companion object {
        /**
         * The provider token is sent under the body key token.
         */
        fun perform(password: String, token: String, responseHandler: (UpdateOAuth) -> Unit): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.updateOAuth)
            .setBody(mapOf("password" to password, "token" to token))
            .build(UpdateOAuth::class)
            .performDownload(responseHandler)
    }
}
