/*
 * Runs Sign in with Apple inside a WebView dialog and reports the outcome through the result
 * LiveData. onLogin builds the authorization URL from a fresh random state and the configured
 * redirect URI, then opens the dialog. AppleLoginClient sizes the views each time a page starts
 * loading. It posts Success with that state once the redirect URI finishes loading, while the
 * close button posts Cancel. redirectUri and state are assigned only in onLogin, so the client
 * depends on onLogin having run first.
 */
package com.ralvirex.premiumapp3.services.registration

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.updateLayoutParams

import com.ralvirex.premiumapp3.databinding.AppleWebViewBinding
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.utils.post

import java.util.UUID

class AppleRegisterController : OAuthController.OAuthProvider{
    override val result = SingleObserverConsumableLiveData<OAuthController.RegisterProviderResult>()
    override val type: OAuthController.OAuthTypes
        get() = OAuthController.OAuthTypes.Apple
    /**
     * onLogin writes this before the dialog exists, and every finished page URL is compared with
     * it; reading it earlier throws because it is lateinit.
     */
    private lateinit var redirectUri: String
    /**
     * Holds a new random UUID for each login; it is sent as the state parameter and is the value
     * posted with a successful result.
     */
    private lateinit var state: String

    @SuppressLint("SetJavaScriptEnabled")
    private fun openWebViewDialog(appleIdUrl: String, contextProvider: ContextProvider) {
        // Throws if the provider returns no context, because onLogin only checks that the provider
        // itself is non-null.
        val context = contextProvider.get()!!
        val loginDialog = Dialog(context)
        val dialogBinding = AppleWebViewBinding.inflate(LayoutInflater.from(context))

        val webView = WebView(context).apply {
            isVerticalFadingEdgeEnabled = false
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
        }

        val root = dialogBinding.root
        val webHolder = dialogBinding.webHolder
        // The client gets the dialog and the holder views so it can dismiss the dialog on success
        // and resize the views for each page.
        webView.webViewClient = AppleLoginClient(loginDialog, root, webHolder)
        webView.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
        }
        webView.loadUrl(appleIdUrl)

        // Cancel carries a null state, whereas Success carries the generated state.
        dialogBinding.closeDialog.setOnClickListener {
            result.post(
                OAuthController.RegisterProviderResult(
                    OAuthController.RegisterProviderResponse.Cancel,
                    null,
                    OAuthController.OAuthTypes.Apple
                )
            )

            loginDialog.dismiss()
        }

        // Index 0 places the WebView beneath any views already inside webHolder.
        dialogBinding.webHolder.addView(webView, 0)
        loginDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        loginDialog.setContentView(dialogBinding.root)

        loginDialog.show()
    }

    override fun onLogin(
        contextProvider: ContextProvider?,
        resultLauncher: ActivityResultLauncher<Intent>?
    ) {
        if (contextProvider == null)
            return

        // Both values go into fields because AppleLoginClient later compares page URLs with
        // redirectUri and posts state.
        redirectUri = SettingsController.appleRedirectUri()
        state = UUID.randomUUID().toString()
        val clientId = SettingsController.appleServerClientId()
        val url = Uri.parse("https://appleid.apple.com/auth/authorize").buildUpon().apply {
            appendQueryParameter("response_type", "code id_token")
            appendQueryParameter("v", "1.1.6")
            appendQueryParameter("client_id", clientId)
            appendQueryParameter("redirect_uri", redirectUri)
            appendQueryParameter("scope", "name email")
            appendQueryParameter("state", state)
            // With form_post, the authorization response is sent as a form POST to redirectUri, so
            // success is detected by that page loading rather than by reading a query string.
            appendQueryParameter("response_mode", "form_post")
        }.build().toString()

        openWebViewDialog(url, contextProvider)
    }

    inner class AppleLoginClient(
        private val loginDialog: Dialog,
        private val root: View,
        private val webHolder: View
    ) :
        WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // This is an exact string comparison, so a redirect URL with a trailing slash, an
            // extra query or a different scheme does not count, and the dialog stays open.
            if (url == redirectUri) {
                result.post(
                    OAuthController.RegisterProviderResult(
                        OAuthController.RegisterProviderResponse.Success,
                        state,
                        OAuthController.OAuthTypes.Apple
                    )
                )

                loginDialog.dismiss()
            }
        }

        /**
         * Runs on every page start and recomputes the size from the part of the activity window
         * that system decorations leave visible.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            view ?: return

            val rect = Rect()
            (view.context as Activity).window.decorView.getWindowVisibleDisplayFrame(rect)
            // For example, if the visible frame is 1080 px wide and getDPToPixels(38) returns 114,
            // the width is 966 px; the same inset is taken from the height.
            val height = (rect.height() - UiUtility.getDPToPixels(38)).toInt()
            val width = (rect.width() - UiUtility.getDPToPixels(38)).toInt()

            view.updateLayoutParams<FrameLayout.LayoutParams> {
                this.height = height
                this.width = width
            }

            // The holder gets the same size plus 15 dp margins on each side and is centred in its
            // parent.
            webHolder.updateLayoutParams<FrameLayout.LayoutParams> {
                this.setMargins(
                    UiUtility.getDPToPixels(15).toInt(),
                    UiUtility.getDPToPixels(15).toInt(),
                    UiUtility.getDPToPixels(15).toInt(),
                    UiUtility.getDPToPixels(15).toInt()
                )
                this.gravity = Gravity.CENTER
                this.height = height
                this.width = width
            }

            // The dialog content becomes visible only after a page has started and the sizes above
            // are applied.
            root.visibility = View.VISIBLE
        }
    }
}
