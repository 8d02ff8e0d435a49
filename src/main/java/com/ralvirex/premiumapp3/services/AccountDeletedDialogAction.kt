package com.ralvirex.premiumapp3.services

internal object AccountDeletedDialogAction : (String) -> Unit {
    /**
     * The message is unused here; only AccountDeletedAction runs.
     */
    override fun invoke(it: String) {
        AccountDeletedAction()
    }
}
