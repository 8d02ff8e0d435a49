package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Google-place-lookup execution: runs [download] in the calling coroutine, then delivers the
 * resulting [BaseClass] on the main dispatcher through [deliverGooglePlaceLookup].
 */
internal suspend fun executeGooglePlaceLookup(download: Tasks.Download, responseHandler: ((BaseClass) -> Unit)?) {
    // There is no dispatcher switch here: the download runs wherever the caller's coroutine runs,
    // and only delivery moves to Main.
    val baseClass = download.doInBackground()

    withContext(Dispatchers.Main) {
        deliverGooglePlaceLookup(baseClass, responseHandler)
    }
}
