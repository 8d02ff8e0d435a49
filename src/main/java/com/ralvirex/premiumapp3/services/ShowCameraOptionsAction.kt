/*
 * Shows the supplied camera bottom sheet through the presentation controller's fragment manager,
 * under a fixed tag, each time it is invoked.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.ui.dialogs.CameraBottomSheetDialogFragment

internal class ShowCameraOptionsAction(private val cameraBottomSheetDialogFragment: CameraBottomSheetDialogFragment) : () -> Unit {
    override fun invoke() {
        cameraBottomSheetDialogFragment.show(
            PresentationController.fragmentManager,
            "CameraBottomSheetDialogFragment"
        )
    }
}
