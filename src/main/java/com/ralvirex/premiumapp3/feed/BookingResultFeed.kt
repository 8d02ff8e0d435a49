/*
 * Shares the request helper and the result shape of the booking calls, which differ only in URL,
 * body and JSON key.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.utils.Tasks
import kotlin.reflect.KClass

/**
 * Short form of the builder chain: the body is set, and the result goes to handler on the main
 * thread through performDownload.
 */
internal fun <T : BaseClass> send(url: String, body: Map<String, Any?>, type: KClass<T>, handler: (T) -> Unit) =
    Tasks.Builder().setUrl(url).setBody(body).build(type).performDownload(handler)

/**
 * A result whose content is one booking; isSuccess only when the booking came.
 */
abstract class BookingResultFeed : BaseClass() {
    class Payload(val isStatusSuccessful: Boolean = true, val cancellationCharge: Double? = null, val currency: String? = null) {
        lateinit var content: BookingContent
        /**
         * Because content is lateinit, a reply without it leaves it unset; this test avoids the
         * exception that reading it would throw.
         */
        val hasContent get() = ::content.isInitialized
    }

    abstract val payload: Payload

    // Example: with state SUCCESS and isStatusSuccessful true but no content, this gives false.
    override val isSuccess get() = super.isSuccess && payload.isStatusSuccessful && payload.hasContent
}
