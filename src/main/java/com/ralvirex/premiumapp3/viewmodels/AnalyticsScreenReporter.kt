/*
 * Gives screens default logging methods that pass the screen itself to AnalyticsController, which
 * reads the names below from it.
 */
package com.ralvirex.premiumapp3.viewmodels

import com.ralvirex.premiumapp3.services.AnalyticsController

/**
 * A screen that reports itself and its user's actions to analytics under its flow, screen and
 * class names.
 */
interface AnalyticsScreenReporter {
    /**
     * These are lambdas, so the flow and the screen name are read when each event is logged rather
     * than when the screen is built.
     */
    val flowName: () -> AnalyticsController.FLOW?
    val screenName: () -> String
    val className: String

    /**
     * The enum is logged by its name, the same as passing that string to the other overload.
     */
    fun logAction(action: AnalyticsController.ACTION) = AnalyticsController.logAction(this, action.name)

    fun logAction(action: String) = AnalyticsController.logAction(this, action)

    fun logError(error: AnalyticsController.ERROR) = AnalyticsController.logError(this, error)
}
