/*
 * Opens the stored URI with an ACTION_VIEW intent started from the presentation activity.
 */
package com.ralvirex.premiumapp3.services

import android.content.Intent
import android.net.Uri

internal class OpenWebPageAction(private val uri: String) : () -> Unit {
    override fun invoke() {
        // Any failure, such as no app to handle the link, is caught and ignored.
        try {
            val launchBrowser = Intent(Intent.ACTION_VIEW)
            launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            launchBrowser.data = Uri.parse(uri)
            PresentationController.activity.startActivity(launchBrowser)
        } catch (ex: Exception) {
        }
    }
}
