package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Bus

fun confirmForgotPasswordCodeEmailPerformOnMain (bc: BaseClass, responseHandler: ((input: BaseClass) -> Unit)? = null) {
    // A cancelled result is dropped; without a handler it is posted on the bus.
    if (bc.isCancelled) return
    if (responseHandler != null) responseHandler.invoke(bc) else Bus.postEvent (bc)
}
