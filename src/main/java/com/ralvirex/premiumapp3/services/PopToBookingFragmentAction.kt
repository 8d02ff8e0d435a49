package com.ralvirex.premiumapp3.services

import androidx.fragment.app.FragmentManager
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment

internal object PopToBookingFragmentAction : () -> Unit {
    override fun invoke() {
        try {
            // An existing BookingFragment is reached by popping every back stack entry; otherwise
            // a new one is shown over home, so that back from it leads there.
            if (PresentationController.hasFragmentByTag("BookingFragment")) {
                PresentationController.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                CurrentLocationFragment.show()
                BookingFragment.show()
            }
        } catch (e: Exception) {
            CrashlyticsController.recordException(e)
        }
    }
}
