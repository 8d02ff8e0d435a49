package com.ralvirex.premiumapp3.services

import androidx.fragment.app.FragmentManager
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment

internal object PopToBookingFragmentAction : () -> Unit {
    override fun invoke() {
        try {
            // An existing BookingFragment is reached by popping every back stack entry; otherwise
            // a new one is shown.
            if (PresentationController.hasFragmentByTag("BookingFragment")) {
                PresentationController.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                BookingFragment.show()
            }
        } catch (e: Exception) {
            CrashlyticsController.recordException(e)
        }
    }
}
