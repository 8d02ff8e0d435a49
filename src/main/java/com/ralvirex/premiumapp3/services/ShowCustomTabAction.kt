/*
 * Opens a URL in a Custom Tab coloured with the settings' secondary colour, and falls back to a
 * plain view intent if that launch throws. The toolbar, navigation bar and secondary toolbar all
 * use the same colour. Errors from the fallback are caught and dropped, so a failed launch does
 * nothing visible.
 */
package com.ralvirex.premiumapp3.services

import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import com.ralvirex.premiumapp3.utils.UiUtility

internal class ShowCustomTabAction(private val url: String) : () -> Unit {
    override fun invoke() {
        val uri = Uri.parse(url)
        val builder = CustomTabsIntent.Builder()
        val colorSchemeParamsBuilder = CustomTabColorSchemeParams.Builder()
        val colourSchemeParams = colorSchemeParamsBuilder
            .setToolbarColor(SettingsController.secondaryColour)
            .setNavigationBarColor(SettingsController.secondaryColour)
            .setSecondaryToolbarColor(SettingsController.secondaryColour)
            .build()
        val customTabsIntent: CustomTabsIntent = builder
            .setColorSchemeParams(
                if (UiUtility.isColourLegibleAgainstWhite(SettingsController.secondaryColour)) {
                    CustomTabsIntent.COLOR_SCHEME_DARK
                } else {
                    CustomTabsIntent.COLOR_SCHEME_LIGHT
                }, colourSchemeParams
            )
            .build()

        try {
            customTabsIntent.launchUrl(PresentationController.activity, uri)
        } catch (e: Exception) {
            // Fall back to a plain browser intent
            try {
                // The fallback opens the same parsed URI with a generic view intent on the
                // presentation activity.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.data = uri
                PresentationController.activity.startActivity(intent)
            } catch (_: Exception) {
            }
        }
    }
}
