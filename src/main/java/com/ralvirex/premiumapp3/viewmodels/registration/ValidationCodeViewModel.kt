/*
 * Runs the code-verification screen: sends a code or keeps the pending timeout, counts down until
 * a resend is allowed, and passes entered codes to the injected IValidationActionController.
 * onCreate does the one-time setup behind the started flag. That setup covers the controller's
 * error observer, the first send, the SMS receiver for phone codes and a once-a-second timer task.
 * onCleared undoes the same setup. Codes retrieved by SMS arrive through a consent intent that the
 * fragment launches, and come back through onSmsResult. timeoutTime is handed back to the
 * controller when leaving, so a later entry can skip an early resend.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.view.inputmethod.EditorInfo
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.ralvirex.premiumapp3.ApplicationInstance.Companion.context
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.registration.interfaces.IValidationActionController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.viewmodels.post
import java.util.TimerTask

/**
 * The code sent by SMS or e-mail. Entering the screen sends a code unless the last one was sent
 * less than SettingsController.sendValidationCodeBtnDisabledTime ago; resending waits for that
 * time too. A code that arrives by SMS is filled in and confirmed.
 */
class ValidationCodeViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {

    private val controller: IValidationActionController by inject()

    override val flowName: () -> AnalyticsController.FLOW? = { controller.flowName() }
    override val screenName: () -> String = { "ValidationCode" }
    override val className: String = "ValidationCodeFragment"

    /**
     * Tells the fragment to start the SMS retriever; it is posted once, and only for phone codes.
     */
    val startSmsRetriever = SingleObserverConsumableLiveData<Unit>()
    /**
     * Carries the consent intent from smsReceiver to the fragment, which launches it.
     */
    val launchSmsRetriever = SingleObserverConsumableLiveData<Intent>()
    val descriptionText = MutableLiveData<CharSequence>()
    val validationCodeText = MutableLiveData<String>()
    val timerText = MutableLiveData<String>()
    val validationCodeError = SingleObserverConsumableLiveData<Unit>()
    val resendCodeEnabled = MutableLiveData<Boolean>()
    val codeTypeFace = MutableLiveData<Typeface>()
    val codeConfirmEnabled = MutableLiveData<Boolean>()
    val titleText = MutableLiveData<CharSequence>()
    val usePasswordInstead = MutableLiveData<Boolean>()
    val usePasswordText = MutableLiveData<String>()
    val otpLength: SingleObserverConsumableLiveData<Int>
        get() = controller.otpLength

    /**
     * When a code may be sent again, in milliseconds since the epoch.
     */
    private var timeoutTime: Long? = null
    private var timerTask: TimerTask? = null
    private var started = false

    /**
     * The ForgotPassword use cases verify by e-mail, so they skip the SMS receiver and show the
     * e-mail address.
     */
    private val isEmailCode
        get() = useCase.name.endsWith("ForgotPassword")

    /**
     * Kept as a field so onCleared can remove the same instance it registered.
     */
    private val codeErrorObserver = Observer<Unit> {
        validationCodeError.post()
        EVENT_UI_SHOW_TOAST(R.string.error_code_title, R.string.error_code_message)
    }

    private val smsReceiver = object : BroadcastReceiver() {
        // Only an intent with a consent extra is forwarded; other broadcasts are ignored.
        override fun onReceive(context: Context, intent: Intent) {
            @Suppress("DEPRECATION")
            (intent.getParcelableExtra(SmsRetriever.EXTRA_CONSENT_INTENT) as Intent?)?.let { launchSmsRetriever.post(it) }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Guards against a second setup, which would register the observer and receiver twice.
        if (started) return
        started = true
        // observeForever is used because no lifecycle owner outlives this view model's own clear.
        controller.validateCodeError.observeForever(codeErrorObserver, true)
        val timeout = controller.getTimeout(useCase)
        // A past or missing timeout sends a first code; a pending one is kept, so returning to the
        // screen early sends nothing.
        if (timeout == null || timeout <= System.currentTimeMillis()) sendCode(false) else timeoutTime = timeout
        if (!isEmailCode) {
            // Registered only for phone codes, which matches the unregister condition in
            // onCleared.
            ContextCompat.registerReceiver(context, smsReceiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                ContextCompat.RECEIVER_EXPORTED)
            startSmsRetriever.post()
        }
        // Ticks every second from now, keeping the countdown and the resend button current.
        timerTask = Timer.schedule(0, 1000) { updateTimer() }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
        val title = if (isEmailCode) R.string.validation_title_email else R.string.validation_title_phone
        titleText.post(context.getText(title))
        val to = if (isEmailCode) controller.userEmail.orEmpty() else "+${controller.userPhoneNumber}"
        descriptionText.post(context.getString(R.string.validation_description, to))
        codeTypeFace.post(Typeface.MONOSPACE)
        usePasswordInstead.post(controller.canVerifyWithPassword())
        usePasswordText.post(context.getString(R.string.use_password_instead))
        // Starts disabled until onTextChanged sees a non-blank code.
        codeConfirmEnabled.post(false)
        // Refreshes the countdown at once instead of waiting for the next tick.
        updateTimer()
    }

    private fun sendCode(retry: Boolean) {
        controller.sendOTPCode(useCase, retry)
        // The resend delay starts counting from this send.
        timeoutTime = System.currentTimeMillis() + SettingsController.sendValidationCodeBtnDisabledTime
        updateTimer()
    }

    private fun updateTimer() {
        // Rounds up to whole seconds: 61,500 ms left gives (61,500 + 999) / 1000 = 62, shown as 1
        // minute and 2 seconds; a null timeout gives a negative count, which enables resend.
        val seconds = ((timeoutTime ?: 0L) - System.currentTimeMillis() + 999) / 1000
        resendCodeEnabled.post(seconds <= 0)
        // The timer text is posted only while counting down, so the last value stays once resend
        // is enabled.
        if (seconds > 0) timerText.post(context.getString(R.string.validation_timer, seconds / 60, seconds % 60))
    }

    fun onTextChanged(code: String) = codeConfirmEnabled.post(code.isNotBlank())

    fun onEditorAction(actionId: Int, enabled: Boolean, text: String): Boolean {
        // Returns true for GO and DONE even when nothing is sent, so the keyboard action is
        // consumed; other actions are left to the system.
        if (actionId != EditorInfo.IME_ACTION_GO && actionId != EditorInfo.IME_ACTION_DONE) return false
        if (enabled && text.isNotBlank()) onConfirmCodeClicked(text)
        return true
    }

    fun onConfirmCodeClicked(code: String) {
        logAction(AnalyticsController.ACTION.TICK)
        post(hideKeyboardLiveData)
        // Trimmed so spaces around the code do not make it fail.
        controller.confirmOTPCode(code.trim(), useCase)
    }

    fun onResendCodeClicked() {
        // Also guards a resend before the countdown ends, whatever the button state.
        if ((timeoutTime ?: 0L) > System.currentTimeMillis()) return
        logAction("Resend")
        sendCode(true)
    }

    fun onUsePasswordClicked() {
        logAction("UsePassword")
        // The timeout goes along so the controller can keep it if the user returns.
        controller.usePasswordLogin(useCase, timeoutTime)
    }

    /**
     * The consent screen hands back the whole SMS; the code is its first run of 4+ digits.
     */
    fun onSmsResult(result: ActivityResult) {
        // A cancelled or refused consent leaves the field untouched.
        if (result.resultCode != Activity.RESULT_OK) return
        val message = result.data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return
        // Regex.find takes the first match, so a message reading "Code 123456, ref 98765" yields
        // 123456; with no match, nothing is filled.
        val code = Regex("\\d{4,}").find(message)?.value ?: return
        validationCodeText.post(code)
        // The filled-in code is confirmed straight away, without a tap.
        onConfirmCodeClicked(code)
    }

    fun onBackClicked(visible: Boolean) {
        if (!visible) return
        logAction(AnalyticsController.ACTION.BACK)
        post(hideKeyboardLiveData)
        // Passing timeoutTime lets the controller keep the resend delay for the next time this
        // screen is shown.
        controller.onValidationBackClicked(useCase, timeoutTime)
    }

    override fun onCleared() {
        // The timer task starts in onCreate, so it is cancelled here whether or not the rest of
        // the setup ran.
        timerTask?.cancel()
        // The observer and receiver exist only if onCreate ran its setup, so they are removed only
        // then.
        if (started) {
            controller.validateCodeError.removeObserver(codeErrorObserver)
            if (!isEmailCode) context.unregisterReceiver(smsReceiver)
        }
        super.onCleared()
    }
}
