/*
 * Runs as a no-argument callback that only calls ProfileController.unregisterFirebase.
 */
package com.ralvirex.premiumapp3.services

internal object AccountDeletedAction : () -> Unit {
    override fun invoke() {
        ProfileController.unregisterFirebase()
    }
}
