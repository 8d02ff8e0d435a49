/*
 * runDeferredTask clears the slot, shared by all instances, before running the task. Each task
 * therefore runs at most once, and a task stored during the run waits for the next call.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.view.View

/**
 * The highlight control. Its work that waits for layout is kept in deferredTask, which
 * IndexedRunnable(5), posted to the view, runs once.
 */
class HighlightView(context: Context) : View(context) {
    companion object {
        var deferredTask: (() -> Unit)? = null

        @JvmStatic
        fun runDeferredTask() {
            deferredTask?.also { deferredTask = null }?.invoke()
        }
    }
}
