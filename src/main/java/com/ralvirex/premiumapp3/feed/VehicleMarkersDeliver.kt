package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Bus

/**
 * Vehicle-markers delivery: does nothing for a cancelled event, otherwise hands it to
 * [responseHandler], or posts it on the [Bus] when there is no handler.
 */
internal fun deliverVehicleMarkers(event: BaseClass, responseHandler: ((BaseClass) -> Unit)?) {
    if (event.isCancelled) return

    // Handler and Bus are exclusive: passing a handler keeps the event off the Bus.
    if (responseHandler != null) {
        responseHandler(event)
    } else {
        Bus.postEvent(event)
    }
}
