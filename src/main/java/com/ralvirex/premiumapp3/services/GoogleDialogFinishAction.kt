/*
 * Callback that ignores its text argument and finishes the presentation controller.
 */
package com.ralvirex.premiumapp3.services

internal object GoogleDialogFinishAction : (String) -> Unit {
    override fun invoke(inputText: String) {
        PresentationController.finish()
    }
}
