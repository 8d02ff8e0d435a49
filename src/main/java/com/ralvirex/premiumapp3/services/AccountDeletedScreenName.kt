/*
 * Returns the fixed screen name "AccountDeleted" each time it is invoked.
 */
package com.ralvirex.premiumapp3.services

internal object AccountDeletedScreenName : () -> String {
    override fun invoke(): String = "AccountDeleted"
}
