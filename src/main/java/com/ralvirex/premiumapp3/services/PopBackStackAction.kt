/*
 * Pops back to the tagged screen, falling back to home or login instead.
 */
package com.ralvirex.premiumapp3.services

internal class PopBackStackAction(private val fragmentTag: String) : () -> Unit {
    override fun invoke() {
        try {
            // Home for CurrentLocationFragment, or for an absent tag while logged in.
            if (fragmentTag == "CurrentLocationFragment" || (!PresentationController.hasFragmentByTag(fragmentTag) && ProfileController.isLoggedIn())) {
                PresentationController.popToHomeFragment()
            } else if (fragmentTag == "PreviousLoginPageFragment" || fragmentTag == "LoginPageFragment" || !PresentationController.hasFragmentByTag(fragmentTag) && !ProfileController.isLoggedIn()) {
                // Login tags, or an absent tag while logged out, land on login.
                PresentationController.popToLoginFragment()
            } else {
                // Flag 0 keeps that entry.
                PresentationController.fragmentManager.popBackStack(fragmentTag, 0)
            }
        } catch (e: Exception) {
            CrashlyticsController.recordException(e)
        }
    }
}
