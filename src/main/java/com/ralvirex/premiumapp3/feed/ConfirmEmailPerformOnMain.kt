/*
 * Hands a non-cancelled result to the handler if given, else posts it to Bus.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Bus

fun confirmEmailPerformOnMain (result: BaseClass, responseHandler: ((input: BaseClass) -> Unit)? = null) {
    if (result.isCancelled) return
    if (responseHandler != null) responseHandler.invoke(result) else Bus.postEvent (result)
}
