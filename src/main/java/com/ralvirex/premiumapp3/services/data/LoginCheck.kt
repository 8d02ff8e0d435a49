/*
 * Implementers supply success, profile and token; the version check defaults to not out of date,
 * with no update link.
 */
package com.ralvirex.premiumapp3.services.data

import com.ralvirex.premiumapp3.feeddata.UserProfile

/**
 * A reply that can log the user in: a session token with the user's profile. The update fields
 * are only set by the requests that check the app's version.
 */
interface LoginCheck {
    val isSuccess: Boolean

    fun profile(): UserProfile?

    fun token(): String?

    val isVersionOutOfDate: Boolean
        get() = false

    fun updateUrl(): String? = null
}
