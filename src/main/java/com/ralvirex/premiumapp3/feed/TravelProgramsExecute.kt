package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Travel-programs execution: runs [download] in the calling coroutine, then delivers the
 * resulting [BaseClass] on the main dispatcher through [deliverTravelPrograms].
 */
internal suspend fun executeTravelPrograms(download: Tasks.Download, responseHandler: ((BaseClass) -> Unit)?) {
    // The download runs on the caller's dispatcher; only the delivery below is moved to Main.
    val baseClass = download.doInBackground()

    withContext(Dispatchers.Main) {
        deliverTravelPrograms(baseClass, responseHandler)
    }
}
