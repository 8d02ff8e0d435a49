/*
 * Gives scoped controllers shared helpers for the progress view and one-button error dialogs, and
 * ties their bus subscription and pending requests to a Koin scope. Construction subscribes;
 * onScopeClose cancels every request in networkCalls and unsubscribes. A subclass must therefore
 * add each request it starts to that list to have it cancelled.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.OnScopeCallback
import com.ralvirex.premiumapp3.utils.Tasks
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback

/**
 * Base of the Koin-scoped flow controllers. It is subscribed to the bus while its scope lives, and
 * closing the scope cancels the requests it still waits for.
 */
abstract class BaseController : ScopeCallback, OnScopeCallback {

    abstract val flowName: () -> AnalyticsController.FLOW?

    override var isCallbackRegistered: Boolean = false

    /**
     * Subclasses add each running request here; only the requests in this list are cancelled when
     * the scope closes.
     */
    val networkCalls: MutableList<Tasks.Deferred> = mutableListOf()

    init {
        Bus.registerSubscriber(this)
    }

    fun loading(show: Boolean) {
        EVENT_PROGRESS_VIEW(
            if (show) EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW
            else EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS
        )
    }

    fun error(titleResource: Int, messageResource: Int) {
        EVENT_UI_SHOW_MESSAGE_DIALOG(
            messageTitleResource = titleResource,
            messageResource = messageResource,
            style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON
        )
    }

    fun error(title: String, message: String) {
        EVENT_UI_SHOW_MESSAGE_DIALOG(
            title = title,
            content = message,
            style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON
        )
    }

    /**
     * Cancels every pending request, then empties the list so that a later close has nothing left
     * to cancel.
     */
    override fun onScopeClose(scope: Scope) {
        networkCalls.forEach { it.cancel() }
        networkCalls.clear()
        Bus.unregisterSubscriber(this)
        isCallbackRegistered = false
    }
}
