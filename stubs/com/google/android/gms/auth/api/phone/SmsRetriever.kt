// Stands in for Google Play services' SMS retriever (SMS User Consent), a device service that
// doesn't exist here. It delivers nothing by itself: a message reaches the app only when a test
// calls receiveMessage while a consent request is waiting. The broadcast then carries a consent
// intent that, like the real one, comes back with the message under EXTRA_SMS_MESSAGE.
package com.google.android.gms.auth.api.phone

import android.app.Activity
import android.content.Context
import android.content.Intent

object SmsRetriever {
    const val SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED"
    const val EXTRA_CONSENT_INTENT = "com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT"
    const val EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE"
    private const val CONSENT_ACTION = "com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT"

    private var waiting: Context? = null

    @JvmStatic
    fun getClient(activity: Activity) = SmsRetrieverClient(activity.applicationContext)

    class SmsRetrieverClient internal constructor(private val context: Context) {
        /**
         * Waits for the next message, from any sender when senderPhoneNumber is null.
         */
        fun startSmsUserConsent(senderPhoneNumber: String?) {
            // Returns nothing, where Play services returns a Task. This stub's wait never times
            // out, while the real request ends with a timeout status after five minutes.
            waiting = context
        }
    }

    /**
     * A test's SMS: delivered to the app if it is waiting for one. Returns whether it was.
     */
    fun receiveMessage(message: String): Boolean {
        val context = waiting ?: return false
        waiting = null
        val consent = Intent(CONSENT_ACTION).putExtra(EXTRA_SMS_MESSAGE, message)
        context.sendBroadcast(Intent(SMS_RETRIEVED_ACTION).setPackage(context.packageName).putExtra(EXTRA_CONSENT_INTENT, consent))
        return true
    }
}
