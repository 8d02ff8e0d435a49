/*
 * Adds lazy injection of the flow's controller from the use case's Koin scope.
 */
package com.ralvirex.premiumapp3.viewmodels

import com.ralvirex.premiumapp3.utils.Bootstrap

/**
 * A view model driven by its flow's controller, which lives in the Koin scope of the screen's use
 * case. The controller is resolved on first use, after setParameters has given the use case.
 */
abstract class ScopeBaseViewModel : BaseViewModel() {

    /**
     * Reified so the type is known at each call site; reading the value before setParameters
     * throws, because useCase is not yet set.
     */
    inline fun <reified T : Any> inject(): Lazy<T> = lazy { Bootstrap.get<T>(useCase.scope) }
}
