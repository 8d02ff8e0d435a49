package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Runs the download on the IO dispatcher and hands a result that was not cancelled to the handler
 * on the main thread.
 */
internal fun <T : BaseClass> performOnMain(download: Tasks.Download, responseHandler: (T) -> Unit) =
    Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async {
        val event = download.doInBackground()
        withContext(Dispatchers.Main) {
            @Suppress("UNCHECKED_CAST")
            if (!event.isCancelled) responseHandler(event as T)
        }
    })
