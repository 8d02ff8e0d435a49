/*
 * Drops cancelled results; otherwise calls the handler if given, else posts the result to Bus.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Bus

fun confirmForgotPasswordCodeEmailPerformOnMain (result: BaseClass, responseHandler: ((input: BaseClass) -> Unit)? = null) {
    if (result.isCancelled) return
    if (responseHandler != null) responseHandler.invoke(result) else Bus.postEvent (result)
}
