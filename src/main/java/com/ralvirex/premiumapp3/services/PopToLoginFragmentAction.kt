/*
 * Returns to whichever login screen applies: the previous login when canShowPreviousLogin is true,
 * and the plain login otherwise.
 */
package com.ralvirex.premiumapp3.services

import androidx.fragment.app.FragmentManager

internal object PopToLoginFragmentAction : () -> Unit {
    override fun invoke() {
        try {
            val canShowPreviousLogin = PresentationController.canShowPreviousLogin()
            val hasPreviousLoginPageFragment = PresentationController.hasFragmentByTag("PreviousLoginPageFragment")
            val hasLoginPageFragment = PresentationController.hasFragmentByTag("LoginPageFragment")
            // The back stack is cleared only when the fitting screen already exists. For example,
            // if the previous login is allowed but only LoginPageFragment is present, the code
            // goes to showPreviousLoginOrLogin.
            if (canShowPreviousLogin && hasPreviousLoginPageFragment || !canShowPreviousLogin && hasLoginPageFragment) {
                PresentationController.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                PresentationController.showPreviousLoginOrLogin()
            }
        } catch (e: Exception) {
            CrashlyticsController.recordException(e)
        }
    }
}
