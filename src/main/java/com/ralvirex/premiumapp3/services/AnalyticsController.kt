/*
 * Logs screen views, screen closes, actions, errors, user ids and sign-in outcomes to Logcat, all
 * under one tag. Screens report through ScreenReporter or AnalyticsScreenReporter, and the shared
 * log helper adds the flow in brackets when one is known.
 */
package com.ralvirex.premiumapp3.services

import android.util.Log
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter

/**
 * Screen, action and account analytics. No analytics service is linked into this build, so each
 * entry is written to the log under this tag.
 */
object AnalyticsController {
    private const val TAG = "Analytics"

    enum class FLOW {
        LOGIN, REGISTRATION, PHONE, EMAIL, FACEBOOK, GOOGLE, APPLE, SIGN_ME_UP, SIDE_MENU, PAY_AT_END,
        BOOKING_CONFIGURATION, BOOKING, TRACKING, UPDATE_PROFILE
    }

    enum class ACTION { BACK, TICK, ADD, SKIP, CANCEL }

    enum class ERROR { NETWORK }

    /**
     * A screen with no flow keeps the default null, and its lines carry no bracket.
     */
    interface ScreenReporter {
        val screenName: String
        val screenFlow: FLOW?
            get() = null
    }

    fun logScreen(reporter: ScreenReporter) = log("screen", reporter.screenName, reporter.screenFlow)

    /**
     * Adds the reporter's class name in parentheses after the screen name.
     */
    fun logScreen(reporter: AnalyticsScreenReporter) =
        log("screen", "${reporter.screenName()} (${reporter.className})", reporter.flowName())

    fun logScreenClose(reporter: ScreenReporter) = log("screen closed", reporter.screenName, reporter.screenFlow)

    fun logAction(reporter: AnalyticsScreenReporter, action: String) =
        log("action $action", reporter.screenName(), reporter.flowName())

    fun logError(reporter: AnalyticsScreenReporter, error: ERROR) =
        log("error ${error.name}", reporter.screenName(), reporter.flowName())

    /**
     * A null userId is logged as "null".
     */
    fun logUserId(userId: String?) {
        Log.i(TAG, "user id: $userId")
    }

    fun logLoginEvent(success: Boolean, type: ProfileController.LoginType) {
        Log.i(TAG, "login ${type.prettyName}: ${if (success) "success" else "failure"}")
    }

    fun logRegisterEvent(success: Boolean, type: ProfileController.LoginType) {
        Log.i(TAG, "register ${type.prettyName}: ${if (success) "success" else "failure"}")
    }

    /**
     * For example, "screen" with screen "Home" and flow BOOKING writes "screen: Home [BOOKING]";
     * with a null flow it writes "screen: Home".
     */
    private fun log(what: String, screen: String, flow: FLOW?) {
        Log.i(TAG, "$what: $screen${flow?.let { " [$it]" }.orEmpty()}")
    }
}
