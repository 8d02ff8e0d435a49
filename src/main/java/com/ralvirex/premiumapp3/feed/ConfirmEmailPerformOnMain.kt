package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Bus

fun confirmEmailPerformOnMain (bc: BaseClass, responseHandler: ((input: BaseClass) -> Unit)? = null) {
    // A cancelled result goes nowhere; a given handler replaces the bus post.
    if (bc.isCancelled) return
    if (responseHandler != null) responseHandler.invoke(bc) else Bus.postEvent (bc)
}
