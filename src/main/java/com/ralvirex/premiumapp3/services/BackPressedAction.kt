/*
 * Handles a back press by closing the first match, checked in this order: the camera bottom sheet,
 * the custom message dialog, any other showing custom dialog, the drawer, then the current screen.
 * Each match returns, so one press closes at most one of these.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.dialogs.CameraBottomSheetDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CustomDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment

internal object BackPressedAction : () -> Unit {
    override fun invoke() {
        // The sheet is dismissed only while visible, not merely when attached.
        if ((PresentationController.fragmentManager.findFragmentByTag("CameraBottomSheetDialogFragment") as CameraBottomSheetDialogFragment?)?.isVisible == true) {
            (PresentationController.fragmentManager.findFragmentByTag("CameraBottomSheetDialogFragment") as CameraBottomSheetDialogFragment?)?.dismiss()
            return
        } else if ((PresentationController.fragmentManager.findFragmentById(R.id.customMessageDialogFragment) as CustomMessageDialogFragment?)?.isShowing() == true) {
            (PresentationController.fragmentManager.findFragmentById(R.id.customMessageDialogFragment) as CustomMessageDialogFragment?)?.hideDialog(CustomMessageDialogFragment.Action.Back)
            return
        }
        (PresentationController.fragmentManager.fragments.filterIsInstance<CustomDialogFragment<*>>().firstOrNull { it.isShowing() })?.let {
            // Only the first showing one, in fragment list order, is hidden.
            it.hideDialog()
            return
        }
        // Falls through when the drawer manager is null or declines the press.
        if (PresentationController.drawerManager?.onBackPressed() == true) {
            return
        }
        // A BaseFragment in the container handles back itself; anything else pops the top back
        // stack entry.
        if (PresentationController.fragmentManager.findFragmentById(R.id.fragmentContainer) is BaseFragment<*>) {
            (PresentationController.fragmentManager.findFragmentById(R.id.fragmentContainer) as BaseFragment<*>?)?.onBackKeyPressed()
        } else {
            PresentationController.fragmentManager.popBackStack()
        }
    }
}
