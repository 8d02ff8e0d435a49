package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Vehicle-markers execution: runs [download] in the calling coroutine, then delivers the
 * resulting [BaseClass] on the main dispatcher through [deliverVehicleMarkers].
 */
internal suspend fun executeVehicleMarkers(download: Tasks.Download, responseHandler: ((BaseClass) -> Unit)?) {
    val baseClass = download.doInBackground()

    // Delivery runs on Main, so the handler and Bus subscribers are invoked on the main thread.
    withContext(Dispatchers.Main) {
        deliverVehicleMarkers(baseClass, responseHandler)
    }
}
