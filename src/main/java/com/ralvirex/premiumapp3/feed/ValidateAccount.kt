/*
 * Checks a booking account id and password against a remote endpoint, then posts the parsed reply
 * on the event bus on the main thread unless it was cancelled. The same map is sent as the request
 * body and stored as parameters, so accountId and password read from the keys used to build the
 * request.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ValidateAccountResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class ValidateAccount : BaseClass() {
    @SerializedName("ValidateNonPurseBookingAccountResult")
    lateinit var payload: ValidateAccountResult

    /**
     * Throws if payload was never assigned; check isSuccess before reading.
     */
    val accountName: String? get() = payload.accountName

    val accountId: String? get() = parameters[ACCOUNT_ID] as String?

    val password: String? get() = parameters[ACCOUNT_PASSWORD] as String?

    override val isSuccess: Boolean get() {
        // The isInitialized check runs first, so a reply without this payload yields false instead
        // of throwing when accountName is read.
        return ::payload.isInitialized && payload.accountName != null && payload.isStatusSuccessful
    }

    companion object {
        private const val ACCOUNT_ID = "cabExchangeIdentifier"
        private const val ACCOUNT_PASSWORD = "password"

        /**
         * No handler is taken here: listeners receive the ValidateAccount through the bus, and no
         * HTTP method is set, unlike the PUT in UpdatePassword.
         */
        fun perform(accountId: String, password: String): Tasks.Deferred {
            val params: MutableMap<String, Any?> = mutableMapOf(
                ACCOUNT_ID to accountId,
                ACCOUNT_PASSWORD to password
            )
            val download = Tasks.Builder()
                    .setUrl(AppGlobals.validateNonPurseBookingAccount)
                    .setBody(params)
                    .setParameters(params)
                    .build(ValidateAccount::class)

            return Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async {
                val result = download.doInBackground()
                withContext(Dispatchers.Main) {
                    if (!result.isCancelled) {
                        Bus.postEvent(result)
                    }
                }
            })
        }
    }
}
