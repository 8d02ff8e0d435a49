/*
 * A single-method interface, so a Kotlin lambda can supply the context when it is needed.
 */
package com.ralvirex.premiumapp3.services

import android.content.Context

/**
 * Hands a flow the screen's current context (its activity) when it needs one, such as a sign-in
 * dialog; null once the screen has gone.
 */
fun interface ContextProvider {
    fun get(): Context?
}
