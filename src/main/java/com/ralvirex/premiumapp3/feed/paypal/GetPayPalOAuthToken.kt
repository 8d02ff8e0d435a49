/*
 * Asks the server for a PayPal token with an empty body. The caller's data stays only in local
 * parameters, so whoever handles the result can tell which request it answers.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feed.performDownload
import com.ralvirex.premiumapp3.feeddata.GetPayPalOAuthTokenResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A PayPal access token from the server; data is the requester's, handed back with the result.
 */
class GetPayPalOAuthToken : BaseClass() {
    /**
     * lateinit, so reading it before the reply has set it throws. isSuccess checks isInitialized
     * first, and payload should be read only after isSuccess.
     */
    @SerializedName("GetPayPalOAuthTokenResult")
    lateinit var payload: GetPayPalOAuthTokenResult

    val data: Serializable? get() = parameters[DATA] as Serializable?

    override val isSuccess: Boolean
        get() = super.isSuccess && this::payload.isInitialized

    companion object {
        private const val DATA = "data"

        /**
         * data may be null and is not sent. The empty map still gives the request a body.
         */
        fun perform(data: Serializable?): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.payPalOAuthToken)
            .setBody(emptyMap())
            .setParameters(mapOf(DATA to data))
            .build(GetPayPalOAuthToken::class).performDownload<BaseClass>()
    }
}
