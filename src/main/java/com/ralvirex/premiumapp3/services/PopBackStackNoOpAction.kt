/*
 * Does nothing when invoked, leaving the back stack untouched.
 */
package com.ralvirex.premiumapp3.services

internal object PopBackStackNoOpAction : () -> Unit {
    override fun invoke() {

    }
}
