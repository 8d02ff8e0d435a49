package com.ralvirex.premiumapp3.services

internal object AccountDeletedDialogAction : (String) -> Unit {
    /**
     * The message is unused here; only unregisterFirebase runs.
     */
    override fun invoke(it: String) {
        ProfileController.unregisterFirebase()
    }
}
