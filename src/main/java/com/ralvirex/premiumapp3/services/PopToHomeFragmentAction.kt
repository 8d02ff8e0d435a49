/*
 * Returns to CurrentLocationFragment, popping the whole back stack if it exists, or showing it
 * fresh if not.
 */
package com.ralvirex.premiumapp3.services

import androidx.fragment.app.FragmentManager
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment

internal object PopToHomeFragmentAction : () -> Unit {
    override fun invoke() {
        try {
            // When it is already present, an inclusive pop of every entry is used to reach it.
            if (PresentationController.hasFragmentByTag("CurrentLocationFragment")) {
                PresentationController.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                CurrentLocationFragment.show()
            }
        } catch (e: Exception) {
            CrashlyticsController.recordException(e)
        }
    }
}
