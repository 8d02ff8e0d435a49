package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Bus

/**
 * Google-place-lookup delivery: does nothing for a cancelled event, otherwise hands it to
 * [responseHandler], or posts it on the [Bus] when there is no handler.
 */
internal fun deliverGooglePlaceLookup(event: BaseClass, responseHandler: ((BaseClass) -> Unit)?) {
    // Cancellation is checked before dispatch, so a cancelled lookup reaches neither the handler
    // nor the Bus.
    if (event.isCancelled) return

    if (responseHandler != null) {
        responseHandler(event)
    } else {
        Bus.postEvent(event)
    }
}
