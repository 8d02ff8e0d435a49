/*
 * Coordinates start-up and the choice of first screen. start resets the session flags, loads the
 * settings and marks the service running through isRunningLiveData. It then replays callbacks
 * queued by runPendingCallback on the main looper, shows the loading screen and sends the
 * auto-login request. Other controllers set loginAttempted, isUpdateRequired and registering, and
 * showUIState reads them when a sendUIStateRequest arrives, choosing the update dialog, the home
 * screen or the login screen. LiveData's setValue must run on the main thread, so start and stop
 * must be called there.
 */
package com.ralvirex.premiumapp3.services

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.Bus
import org.greenrobot.eventbus.Subscribe

/**
 * The app's service state: whether it runs, where the session stands, and which first screen that
 * state asks for. The launcher activity starts it.
 */
object ServiceController {
    private const val CALLBACK = 0
    private const val PENDING_CALLBACK = 1

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Filled by runPendingCallback while the service is not running, and drained by start.
     */
    private val pendingCallbacks = mutableListOf<Function0<*>>()

    val isRunningLiveData = MutableLiveData(false)

    val isRunning: Boolean
        get() = isRunningLiveData.value == true

    /**
     * Set by start and never cleared by stop.
     */
    var isPreferencesLoaded = false
        private set

    var loginAttempted = false
    var bookingListAttempted = false
    var isUpdateRequired = false
    var timedOut = false

    /**
     * True from a successful sign-up until its last screen, which asks for the UI state itself.
     */
    var registering = false

    /**
     * Registers on the object's first use, so the EVENT_LOG_OUT handler is live from then on.
     */
    init {
        Bus.registerSubscriber(this)
    }

    /**
     * Starts the session afresh (EVENT_INITIALISE), loads the settings and preferences, marks the
     * service running, replays callbacks that waited for it, then tries to log in with what is
     * stored. The first screen follows the outcome.
     */
    fun start() {
        // A second start while running does nothing, so the flags and the queue are not reset
        // mid-session.
        if (isRunning) return
        loginAttempted = false
        bookingListAttempted = false
        isUpdateRequired = false
        timedOut = false
        registering = false
        EVENT_INITIALISE()
        SettingsController.load()
        isPreferencesLoaded = true
        isRunningLiveData.value = true

        // The queue is copied and cleared before posting, so each waiting callback runs once, on a
        // later main-loop turn after start has returned.
        val waiting = pendingCallbacks.toList()
        pendingCallbacks.clear()
        waiting.forEach { handler.post(Function0Runnable(it, CALLBACK)) }

        PresentationController.createLoadingScreen()
        ProfileController.sendAutoLoginRequest()
    }

    fun stop() {
        isRunningLiveData.value = false
    }

    /**
     * Shows the screen the current state asks for, on the main thread once the service runs.
     */
    fun sendUIStateRequest() {
        handler.post(Function0Runnable({ showUIState() }, PENDING_CALLBACK))
    }

    @JvmStatic
    fun runCallback(callback: Function0<*>) {
        callback.invoke()
    }

    /**
     * Runs at once while the service runs; otherwise waits for start().
     */
    @JvmStatic
    fun runPendingCallback(callback: Function0<*>) {
        if (isRunning) callback.invoke() else pendingCallbacks.add(callback)
    }

    /**
     * Nothing is decided before the first login attempt has answered, nor while a sign-up is still
     * on its own screens.
     */
    private fun showUIState() {
        if (!loginAttempted || registering) return

        // Order matters: a required update wins even when the user is logged in.
        when {
            isUpdateRequired -> EVENT_UI_SHOW_MESSAGE_DIALOG(
                messageTitleResource = R.string.update_required_title,
                messageResource = R.string.update_required_message,
                buttonResource1 = R.string.update,
                style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON,
                actionRunnable1 = { PresentationController.showStoreListing() },
            )
            ProfileController.isLoggedIn() -> {
                PresentationController.popToHomeFragment()
                EventController.onReadyToDisplayEvents()
            }
            else -> PresentationController.popToLoginFragment()
        }
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun handle(event: EVENT_LOG_OUT) {
        // Only these two flags reset on log-out; loginAttempted stays as it was, so a later UI
        // request can still choose a screen.
        bookingListAttempted = false
        registering = false
    }
}
