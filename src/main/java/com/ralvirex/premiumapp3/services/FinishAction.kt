/*
 * Finishes the activity held by PresentationController when invoked.
 */
package com.ralvirex.premiumapp3.services

internal object FinishAction : () -> Unit {
    override fun invoke() {
        PresentationController.activity.finish()
    }
}
