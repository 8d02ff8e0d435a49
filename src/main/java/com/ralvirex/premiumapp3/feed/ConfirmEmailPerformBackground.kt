/*
 * Runs the download's doInBackground in the caller's coroutine context, then hands its result to
 * confirmEmailPerformOnMain on the main dispatcher.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Tasks.Download.confirmEmailPerform (responseHandler: ((input: BaseClass) -> Unit)? = null){
    val result = doInBackground()
    withContext(Dispatchers.Main) {
        confirmEmailPerformOnMain (result = result, responseHandler = responseHandler)
    }
}
