/*
 * Dialog with a link that opens the terms URL in a custom tab and an accept button. Accepting
 * hides the dialog and then sends the dialog's content, the terms version, to the profile.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController

/**
 * Asks the user to accept the updated terms, which its link opens. Its content is the terms
 * version that accepting records on the profile.
 */
class TermsUpdateDialogFragment : CustomDialogFragment<Int>() {

    override fun getFragmentTag() = "TermsUpdateDialogFragment"

    override fun onCreateDialogView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.terms_update_dialog, container, false)
        view.findViewById<View>(R.id.termsUpdateLink).setOnClickListener {
            // Opens the terms without closing the dialog, so the user can return and accept.
            PresentationController.showCustomTab(SettingsController.termsURL)
        }
        view.findViewById<View>(R.id.termsUpdateAccept).setOnClickListener {
            // Hidden first; the content is still read afterwards.
            hideDialog()
            ProfileController.updateTermsAndConditions(content)
        }
        return view
    }
}
