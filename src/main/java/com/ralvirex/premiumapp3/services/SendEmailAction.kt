/*
 * Opens an email chooser addressed to the stored address, with its title taken from the email_us
 * string resource.
 */
package com.ralvirex.premiumapp3.services

import android.content.Intent
import android.net.Uri
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R

internal class SendEmailAction(private val emailAddress: String) : () -> Unit {
    override fun invoke() {
        try {
            // Using a mailto URI with ACTION_SENDTO limits the targets to email apps.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Any failure to start the chooser is caught and ignored.
            PresentationController.activity.startActivity(Intent.createChooser(intent, ApplicationInstance.context.getString(R.string.email_us)))
        } catch (ex: Exception) {
        }
    }
}
