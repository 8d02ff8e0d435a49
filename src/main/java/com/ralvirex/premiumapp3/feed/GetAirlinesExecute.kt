package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the airlines download and hands the result over on the main thread.
 */
suspend fun executeAirlinesDownload(download: Tasks.Download, responseHandler: (BaseClass.() -> Unit)? = null) {
    val event = download.doInBackground()
    withContext(Dispatchers.Main) {
        // Handed over on the main thread, so the handler or bus subscribers can touch UI state.
        handleAirlinesResult(event, responseHandler)
    }
}
