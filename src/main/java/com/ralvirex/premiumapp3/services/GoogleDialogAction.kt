/*
 * Shows Google Play services' own error dialog for the device's current status, or the app's
 * one-button message dialog when no such dialog is available. Availability is checked against the
 * application context, and the error dialog is built for the presentation activity. The fallback
 * passes GoogleDialogFinishAction as its callback, so confirming it ends the presentation
 * controller.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.google.android.gms.common.GoogleApiAvailability

internal object GoogleDialogAction : () -> Unit {
    override fun invoke() {
        // The status is read again on every call, so the dialog matches the current state rather
        // than an earlier check.
        val gpsErrorCode =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ApplicationInstance.context)
        // getErrorDialog can return null for an error code. INVALID_GOOGLE_PLAY_RESULT is passed as
        // the request code.
        val errorDialog = GoogleApiAvailability.getInstance()
            .getErrorDialog(
                PresentationController.activity,
                gpsErrorCode,
                PresentationController.INVALID_GOOGLE_PLAY_RESULT
            )

        if (errorDialog != null) {
            errorDialog.show()
        } else {
            EVENT_UI_SHOW_MESSAGE_DIALOG(
                R.string.google_play_services_error,
                R.string.google_play_services_error_message,
                R.string.ok,
                0,
                CustomMessageDialogFragment.DialogStyle.ONE_BUTTON,
                null,
                0,
                0,
                0,
                0,
                GoogleDialogFinishAction,
                null,
                null,
                null
            )
        }
    }
}
