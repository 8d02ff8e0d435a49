/*
 * A generic list reply that subclasses fix to one item type.
 */
package com.ralvirex.premiumapp3.feeddata

/**
 * The server's reply for a list: its success flag and the items.
 */
open class ListResult<T> {
    var isSuccess: Boolean = false
    var content: List<T>? = null

    /**
     * Tells a missing list apart from an empty one.
     */
    val isContentInitialised: Boolean
        get() = content != null
}
