/*
 * On a true flag, takes a snapshot of uiTasks and clears it before running the tasks, so tasks
 * added meanwhile wait for the next run.
 */
package com.ralvirex.premiumapp3.services

internal object UiTasksRunner : (Boolean) -> Unit {
    override fun invoke(isRunning: Boolean) {
        if (isRunning) {
            val tasks = PresentationController.uiTasks.toList()
            PresentationController.uiTasks.clear()
            tasks.forEach { f -> f.invoke() }
        }
    }
}
