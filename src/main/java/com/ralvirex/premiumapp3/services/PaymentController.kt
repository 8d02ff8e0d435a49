/*
 * Holds the two pieces of payment state shared with PlaceBookingController and PayAtEndController:
 * the pending 3-D Secure page and the prepared Judo purchase. showThreeDSecure stores the page
 * before the booking moves to ThreeDSecurePage. preparePurchase must run before takeJudoPayment,
 * and receiptOf turns that payment's activity result into a receipt. PaymentWebClient watches the
 * bank page load and reports to PlaceBookingController, and clear drops both pieces.
 */
package com.ralvirex.premiumapp3.services

import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.judopay.judokit.android.JUDO_OPTIONS
import com.judopay.judokit.android.JUDO_RESULT
import com.judopay.judokit.android.Judo
import com.judopay.judokit.android.JudoActivity
import com.judopay.judokit.android.PAYMENT_SUCCESS
import com.judopay.judokit.android.model.JudoResult
import com.judopay.judokit.android.model.PaymentWidgetType
import com.ralvirex.premiumapp3.feeddata.SearchBestOfferResult
import com.ralvirex.premiumapp3.services.PlaceBookingController.BookingState
import com.ralvirex.premiumapp3.utils.Timer
import java.util.TimerTask
import java.util.UUID

/**
 * The payment steps of a booking: the bank's 3-D Secure page and payments taken in the app
 * through JudoKit (Google Pay or a card), for placing a booking or paying one at the end.
 */
object PaymentController {
    /** A 3-D Secure page that has not finished loading by then leaves the payment unsure. */
    private const val PAGE_TIMEOUT = 60_000L

    class ThreeDPageData(val url: String, val data: ByteArray?, val returnUrl: String?)

    var threeDPageData: ThreeDPageData? = null
        private set

    var judoPurchase: Judo? = null
        private set

    fun showThreeDSecure(page: SearchBestOfferResult.ThreeDSecure) {
        // The page data string becomes UTF-8 bytes; a page without data keeps null.
        threeDPageData = ThreeDPageData(page.url, page.data?.toByteArray(), page.returnUrl)
    }

    /** Shows the page again; the screen loads it afresh when it last loaded another URL. */
    fun reloadThreeDSecurePage() {
        PlaceBookingController.setState(BookingState.ThreeDSecurePage)
    }

    fun preparePurchase(isCard: Boolean, amount: Double, currency: String?) {
        val type = if (isCard) PaymentWidgetType.CARD_PAYMENT else PaymentWidgetType.GOOGLE_PAY
        // A fresh random UUID string is passed each time, so every prepared purchase differs.
        // Without a currency the settings' default is used.
        judoPurchase = Judo(type, amount, currency ?: SettingsController.defaultCurrency, UUID.randomUUID().toString())
    }

    /** Opens JudoKit's payment screen for the prepared purchase; its answer comes to the launcher. */
    fun takeJudoPayment(activity: FragmentActivity, launcher: ActivityResultLauncher<Intent>) {
        // Nothing is launched until a purchase has been prepared.
        val purchase = judoPurchase ?: return
        // Only an app-initiated booking purchase moves the booking flow on; onPurchaseResult
        // accepts a receipt only in the in-progress state. A pay-at-end payment leaves
        // PlaceBookingController's state as it is.
        if (PlaceBookingController.state == BookingState.AppInitiatedPurchase)
            PlaceBookingController.setState(BookingState.AppInitiatedPurchaseInProgress)
        launcher.launch(Intent(activity, JudoActivity::class.java).putExtra(JUDO_OPTIONS, purchase))
    }

    /** The receipt of an approved payment, or null when it was declined or abandoned. */
    fun receiptOf(result: ActivityResult): String? =
        if (result.resultCode != PAYMENT_SUCCESS) null
        else (result.data?.getSerializableExtra(JUDO_RESULT) as? JudoResult)?.receiptId

    fun onGooglePayResult(result: ActivityResult) {
        // A null receipt (declined or abandoned) is passed on too, so the booking flow can end at
        // FailedTransaction.
        PlaceBookingController.onPurchaseResult(receiptOf(result))
    }

    fun clear() {
        threeDPageData = null
        judoPurchase = null
    }

    /**
     * Follows the 3-D Secure page: its loading is reported to PlaceBookingController, and reaching
     * the return URL means the bank is done, so the booking is read back.
     */
    class PaymentWebClient : WebViewClient() {
        private var timeout: TimerTask? = null
        /**
         * Records whether a page finished before the timer fired; startTimeout resets it for each
         * new load.
         */
        private var loaded = false

        fun startTimeout() {
            timeout?.cancel()
            loaded = false
            // Fires once after PAGE_TIMEOUT. Its TimeoutTransactionStatus only lands while
            // onPaymentPage still sees a 3-D Secure state.
            timeout = Timer.schedule(PAGE_TIMEOUT) {
                if (!loaded) PlaceBookingController.onPaymentPage(BookingState.TimeoutTransactionStatus)
            }
        }

        /**
         * A prefix match, so the return URL with added query parameters still counts. With no page
         * or no return URL nothing matches.
         */
        private fun isReturn(url: String) = threeDPageData?.returnUrl?.let { url.startsWith(it) } == true

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // Any other page start is reported as PageLoadStarted.
            if (!isReturn(url)) return PlaceBookingController.onPaymentPage(BookingState.PageLoadStarted)
            // The return page itself is not loaded: loading stops, the timer is cancelled and the
            // booking is read back. This happens once, because confirmBooking moves the state to
            // CheckingTransactionStatus, which a repeated start no longer matches.
            view.stopLoading()
            timeout?.cancel()
            if (PlaceBookingController.state in setOf(BookingState.PageLoadStarted, BookingState.PageLoadFinished))
                PlaceBookingController.confirmBooking(BookingState.CheckingTransactionStatus)
        }

        override fun onPageFinished(view: WebView, url: String) {
            // The return URL finishing is not treated as a loaded bank page, so it neither marks
            // loaded nor reports PageLoadFinished.
            if (isReturn(url)) return
            loaded = true
            timeout?.cancel()
            PlaceBookingController.onPaymentPage(BookingState.PageLoadFinished)
        }
    }
}
