/*
 * Clears the whole back stack in one inclusive pop; exceptions go to Crashlytics instead of
 * propagating.
 */
package com.ralvirex.premiumapp3.services

import androidx.fragment.app.FragmentManager

internal object PopAllFragmentsAction : () -> Unit {
    override fun invoke() {
        try {
            PresentationController.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } catch (e: Exception) {
            CrashlyticsController.recordException(e)
        }
    }
}
