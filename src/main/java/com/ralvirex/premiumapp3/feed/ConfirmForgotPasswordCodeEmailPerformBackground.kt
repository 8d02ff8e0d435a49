/*
 * Runs doInBackground in the caller's coroutine context, then switches to the main dispatcher so
 * confirmForgotPasswordCodeEmailPerformOnMain delivers the result on the UI thread.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Tasks.Download.confirmForgotPasswordCodeEmailPerform (responseHandler: ((input: BaseClass) -> Unit)? = null){
    val result = doInBackground()
    withContext(Dispatchers.Main) {
        confirmForgotPasswordCodeEmailPerformOnMain (result = result, responseHandler = responseHandler)
    }
}
