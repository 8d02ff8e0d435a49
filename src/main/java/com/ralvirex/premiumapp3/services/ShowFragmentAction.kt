package com.ralvirex.premiumapp3.services

import android.os.Bundle
import android.view.View
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment

internal class ShowFragmentAction(private val addToBackStack: Boolean, private val transitionName: String?, private val sharedView: View?, private val fragment: BaseFragment<*>, private val args: Bundle?, private val fragmentTag: String) : () -> Unit {
    override fun invoke() {

        // Without back stack, the stack is cleared first so the new fragment becomes the root.
        if (!addToBackStack) {
            PresentationController.popAllFragments()
        }
        // Reordering lets that pop and this replace run as one change of screen. Run one after the
        // other, the replace's transition would be dropped while the pop's waits to start, and the
        // new screen would never resume.
        val transaction = PresentationController.fragmentManager.beginTransaction().setReorderingAllowed(true)
        if (transitionName != null && sharedView != null) {
            transaction.addSharedElement(sharedView, transitionName)
        }
        // Arguments must be set before the commit below.
        fragment.arguments = args
        if (addToBackStack) {
            transaction.addToBackStack(fragmentTag)
        }
        // The first screen shown takes the place of the loading screen, outside the back stack.
        PresentationController.fragmentManager.findFragmentByTag("LoadingFragment")?.let {
            PresentationController.fragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        transaction.replace(R.id.fragmentContainer, fragment, fragmentTag).commitAllowingStateLoss()
    }
}
