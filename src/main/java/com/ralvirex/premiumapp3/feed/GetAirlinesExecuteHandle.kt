package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Bus

/**
 * Passes the result to the handler, or posts it on the bus when there is none.
 */
suspend fun handleAirlinesResult(event: BaseClass, responseHandler: (BaseClass.() -> Unit)? = null) {
    // A cancelled result reaches neither the handler nor the bus.
    if (event.isCancelled)
        return

    // invoke returns Unit, so the bus is used only when there is no handler.
    responseHandler?.invoke(event) ?: Bus.postEvent(event)
}
