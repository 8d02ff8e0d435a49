/*
 * Posts the chosen first and last name, with the provider token, to the updateOAuthName address.
 * responseHandler receives an UpdateOAuthName parsed from UpdateOAuthNameResult.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Gives a provider sign-up (token) the name the provider did not share; the reply's oAuthToken
 * carries the sign-up on.
 */
class UpdateOAuthName : BaseClass(), AccountReply {
    @SerializedName("UpdateOAuthNameResult")
    override var payload: AccountResult? = null

    override val isSuccess get() = payload?.isSuccess == true
    /**
     * Null when there is no payload or when the reply leaves it out.
     */
    val oAuthToken get() = payload?.oAuthToken

    companion object {
        /**
         * All three arguments are required strings, and the token goes under the key token.
         */
        fun perform(firstName: String, lastName: String, token: String, responseHandler: (UpdateOAuthName) -> Unit): Tasks.Deferred =
            Tasks.Builder()
                .setUrl(AppGlobals.updateOAuthName)
                .setBody(mapOf("firstName" to firstName, "lastName" to lastName, "token" to token))
                .build(UpdateOAuthName::class)
                .performDownload(responseHandler)
    }
}
