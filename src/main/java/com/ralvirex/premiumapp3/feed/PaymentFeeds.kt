package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Runs a payment request on the IO dispatcher. Unless cancelled, its result goes to
 * responseHandler on the main thread, or on the Bus when there is none.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T : BaseClass> Tasks.Builder.send(resultClass: KClass<T>, responseHandler: ((T) -> Unit)? = null): Tasks.Deferred {
    val download = build(resultClass)
    return Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async {
        val event = download.doInBackground()
        withContext(Dispatchers.Main) {
            if (!event.isCancelled) responseHandler?.invoke(event as T) ?: Bus.postEvent(event)
        }
    })
}
