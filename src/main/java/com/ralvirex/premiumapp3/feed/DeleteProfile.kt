/*
 * Sends a profile deletion request with a modify token and a reason, and reads the reply into
 * payload. perform builds the request, runs it on the IO dispatcher and hands the result to the
 * caller on the main thread unless it was cancelled. Every flag below reads false until payload is
 * set.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.DeleteMyProfileResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class DeleteProfile: BaseClass() {
    @SerializedName("DeleteMyProfileResult")
    lateinit var payload: DeleteMyProfileResult

    /**
     * True only when payload is set and its info code equals ERROR_ACTIVE_BOOKING; a null info or
     * code gives false.
     */
    val hasActiveBooking: Boolean
        get() = isPayloadInitialised() && payload.info?.code?.takeIf { it == ERROR_ACTIVE_BOOKING }?.let { true } ?: false

    val showErrorFromServer: Boolean
        get() = isPayloadInitialised() && payload.info?.code?.takeIf { it == ERROR_SHOW_INFO }?.let { true } ?: false

    /**
     * Checking initialisation first keeps a reply without this field from throwing on access to
     * the lateinit payload.
     */
    override val isSuccess
        get() = isPayloadInitialised() && payload.isSuccess

    companion object {
        // BODY
        private const val MODIFY_TOKEN = "modifyToken"
        private const val REASON = "reason"

        private const val ERROR_ACTIVE_BOOKING = "error250"
        private const val ERROR_SHOW_INFO = "error101"

        /**
         * The returned Deferred pairs the download with its job, and async starts that job at once
         * rather than waiting for the Deferred to be used.
         */
        fun perform(modifyToken: String, reason: String, responseHandler: (DeleteProfile) -> Unit): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.deleteProfile)
            .setBody(mutableMapOf(MODIFY_TOKEN to modifyToken, REASON to reason))
            .build(DeleteProfile::class)
            .let { download ->
                // The downloaded event is handed over as it is, without a type check
                @Suppress("UNCHECKED_CAST")
                val handler = responseHandler as ((BaseClass) -> Unit)?
                Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async {
                    val event = download.doInBackground()
                    // Result is delivered on the main thread
                    withContext(Dispatchers.Main) {
                        // A cancelled download reaches neither the handler nor the bus.
                        if (!event.isCancelled)
                            handler?.invoke(event)
                                ?: Bus.postEvent(
                                    event
                                )
                    }
                })
            }
    }

    private fun isPayloadInitialised() = this::payload.isInitialized
}
