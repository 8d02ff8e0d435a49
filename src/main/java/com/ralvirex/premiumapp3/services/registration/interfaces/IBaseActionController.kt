/*
 * Lets each screen controller name its analytics flow through a function that is read when needed
 * and may return null.
 */
package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.services.AnalyticsController

/**
 * Common base of the screen controllers: the analytics flow their screens report under.
 */
interface IBaseActionController {
    val flowName: () -> AnalyticsController.FLOW?
}
