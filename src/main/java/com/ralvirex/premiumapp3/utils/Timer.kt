/*
 * Wraps each callback in a TimerTask whose run, on the shared timer thread, posts the callback to
 * the main looper, so callbacks always execute on the main thread. The returned TimerTask is the
 * handle for cancelling.
 */
package com.ralvirex.premiumapp3.utils

import android.os.Handler
import android.os.Looper
import com.ralvirex.premiumapp3.services.Function0Runnable
import java.util.Date
import java.util.TimerTask

/**
 * Schedules callbacks on a background timer thread and runs them on the main thread. Cancelling
 * the returned task also skips a run that was already handed to the main thread.
 */
object Timer {
    private const val TIMER_CALLBACK = 2

    /**
     * A daemon thread, so pending tasks do not keep the process alive; all tasks run one after
     * another on this one thread.
     */
    private val timer = java.util.Timer("app-timer", true)
    private val handler = Handler(Looper.getMainLooper())

    /**
     * java.util.Timer rejects a negative delay, so a negative delay is treated as run now.
     */
    fun schedule(delay: Long, callback: () -> Unit): TimerTask =
        MainThreadTask(callback).also { timer.schedule(it, delay.coerceAtLeast(0)) }

    /**
     * Repeats with a fixed delay between runs; period must be above zero or java.util.Timer
     * throws.
     */
    fun schedule(delay: Long, period: Long, callback: () -> Unit): TimerTask =
        MainThreadTask(callback).also { timer.schedule(it, delay.coerceAtLeast(0), period) }

    /**
     * A time that has already passed runs at once.
     */
    fun schedule(time: Date, callback: () -> Unit): TimerTask =
        MainThreadTask(callback).also { timer.schedule(it, time) }

    @JvmStatic
    fun invokeCallback(callback: Function0<*>) {
        callback.invoke()
    }

    private class MainThreadTask(private val callback: () -> Unit) : TimerTask() {
        @Volatile
        private var cancelled = false

        override fun run() {
            // This runs on the timer thread; the cancelled check happens later, on the main
            // thread, when the posted runnable executes.
            handler.post(Function0Runnable({ if (!cancelled) callback() }, TIMER_CALLBACK))
        }

        /**
         * The flag is set before the TimerTask is cancelled, so a run already posted to the
         * handler sees it and skips the callback.
         */
        override fun cancel(): Boolean {
            cancelled = true
            return super.cancel()
        }
    }
}
