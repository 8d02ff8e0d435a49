/*
 * Runs a prepared download, then on the main thread delivers an uncancelled result to the given
 * handler, or posts it on the event bus when no handler is supplied.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uploadPassengerImageExecute(download: Tasks.Download, responseHandler: ((BaseClass) -> Unit)?) {
    val result = download.doInBackground()
    withContext(Dispatchers.Main) {
        if (!result.isCancelled) {
            if (responseHandler != null) {
                responseHandler(result)
            } else {
                Bus.postEvent(result)
            }
        }
    }
}
