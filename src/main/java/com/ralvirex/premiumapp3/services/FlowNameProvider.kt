/*
 * Supplies AnalyticsController.FLOW.UPDATE_PROFILE every time it is invoked, with no other logic.
 */
package com.ralvirex.premiumapp3.services

internal object FlowNameProvider : () -> AnalyticsController.FLOW {
    override fun invoke() = AnalyticsController.FLOW.UPDATE_PROFILE
}
