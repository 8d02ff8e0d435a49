package com.ralvirex.premiumapp3.services

internal object AccountDeletedDialogAction : (String) -> Unit {
    /**
     * The dialog's input text is unused here; only unregisterFirebase runs.
     */
    override fun invoke(inputText: String) {
        ProfileController.unregisterFirebase()
    }
}
