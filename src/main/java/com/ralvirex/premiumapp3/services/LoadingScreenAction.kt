/*
 * Shows the loading screen in its own container, unless one is already present.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.fragments.LoadingFragment

internal object LoadingScreenAction : () -> Unit {
    override fun invoke() {
        PresentationController.apply {
            // The tag check keeps repeated calls from stacking loading fragments.
            if (fragmentManager.findFragmentByTag("LoadingFragment") == null) {
                fragmentManager.beginTransaction().replace(R.id.loadingFragment, LoadingFragment(), "LoadingFragment").commitAllowingStateLoss()
            }
        }
    }
}
