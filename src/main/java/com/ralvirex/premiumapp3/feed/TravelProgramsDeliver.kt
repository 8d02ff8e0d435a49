package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Bus

/**
 * Travel-programs delivery: does nothing for a cancelled event, otherwise hands it to
 * [responseHandler], or posts it on the [Bus] when there is no handler.
 */
internal fun deliverTravelPrograms(event: BaseClass, responseHandler: ((BaseClass) -> Unit)?) {
    // A cancelled event reaches neither the handler nor the Bus, so its result is dropped.
    if (event.isCancelled) return

    if (responseHandler != null) {
        responseHandler(event)
    } else {
        Bus.postEvent(event)
    }
}
