/*
 * Shows a tagged dialog fragment and reuses any fragment already attached under that tag instead
 * of adding a second one. When none is found, the supplied fragment is added to the dialog frame,
 * committed with state loss allowed. The content is then handed to whichever fragment is in use.
 */
package com.ralvirex.premiumapp3.services

import android.os.Bundle
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.dialogs.CustomDialogFragment
import java.io.Serializable

internal class ShowDialogAction(
    private val newFragment: CustomDialogFragment<*>,
    private val dialogFragmentTag: String,
    private val content: Serializable?
) : () -> Unit {
    override fun invoke() {
        // Arguments are reset on the supplied fragment even when an existing fragment ends up
        // being reused.
        newFragment.arguments = Bundle()

        // See if a dialog with this tag already exists
        var dialogFragment = PresentationController.fragmentManager
            .findFragmentByTag(dialogFragmentTag) as CustomDialogFragment<*>?

        if (dialogFragment == null) {
            dialogFragment = newFragment
            PresentationController.fragmentManager.beginTransaction()
                .add(R.id.dialogFragmentFrame, newFragment, dialogFragmentTag)
                .commitAllowingStateLoss()
        }

        // This guard stops a repeated call from showing an already visible dialog again with new
        // content.
        if (!dialogFragment.isShowing) {
            dialogFragment.show(content)
        }
    }
}
