/*
 * Writes to the Android log under one tag: info level for messages and warning level for
 * throwables. The two-argument form prefixes the message with its tag, for example "BookingList:
 * …".
 */
package com.ralvirex.premiumapp3.services

import android.util.Log

/**
 * Breadcrumbs and caught exceptions. No crash-reporting service is linked into this build, so they
 * are written to the log.
 */
object CrashlyticsController {
    private const val TAG = "Crashlytics"

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun log(tag: String, message: String) {
        Log.i(TAG, "$tag: $message")
    }

    fun recordException(throwable: Throwable) {
        Log.w(TAG, throwable)
    }
}
