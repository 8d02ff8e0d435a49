/*
 * Holds the request bookkeeping that Tasks.Download and performDownload keep beside each parsed
 * reply.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.utils.Tasks

/**
 * Base of every feed result. Gson fills the subclass from the reply; the transient fields below
 * are set by Tasks.Download and never read from or written to JSON.
 */
abstract class BaseClass {
    @Transient
    var state: Tasks.State = Tasks.State.PENDING

    /**
     * The caller's metadata from Builder.setParameters, copied onto the result; not sent.
     */
    @Transient
    var parameters: Map<String, Any?> = emptyMap()

    /**
     * When true, performDownload delivers the result to no one.
     */
    @Transient
    var isCancelled: Boolean = false

    /**
     * Subclasses narrow this, so a request whose state is SUCCESS can still fail on an empty
     * payload.
     */
    open val isSuccess: Boolean
        get() = state == Tasks.State.SUCCESS
}
