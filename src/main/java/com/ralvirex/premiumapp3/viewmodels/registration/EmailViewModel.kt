/*
 * Backs the email entry screen. The typed email is kept in a field, is filled once from the
 * controller's stored user email and is re-checked on each edit. The confirm button is enabled
 * only while the trimmed email has at least five characters. The title, button label and
 * navigation icon depend on useCase. Back and confirm hide the keyboard and pass the decision to
 * the injected IEmailActionController, which also supplies the flow name and error events.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE.NavigationMode
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_TOAST
import com.ralvirex.premiumapp3.services.AnalyticsController.ACTION
import com.ralvirex.premiumapp3.services.AnalyticsController.FLOW
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.registration.interfaces.IEmailActionController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.viewmodels.post

class EmailViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {
    companion object {
        private const val MIN_EMAIL_LENGTH = 5
    }

    val confirmEnabledLiveData = MutableLiveData<Boolean>()
    val emailLiveData = MutableLiveData<String>()
    val titleTextLiveData = MutableLiveData<Int>()
    val confirmTextLiveData = MutableLiveData<Int>()
    override val flowName: () -> FLOW? = { controller.flowName() }
    override val screenName: () -> String = { "Email" }
    override var className: String = "EmailFragment"

    /**
     * Holds the user's current input. Null only before onCreate runs.
     */
    var email : String? = null

    private val controller: IEmailActionController by inject()

    /**
     * Delegates to the controller's LiveData, so errors it raises reach any view observing this
     * property.
     */
    val emailErrorLiveData: SingleObserverConsumableLiveData<Unit>
        get() = controller.emailError

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Fills the field only while it is null, so text already typed survives a later onCreate.
        email ?: run {
            email = controller.userEmail ?: ""
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // In the Phone use case the screen shows a close icon; every other case shows back.
        if(useCase == PresentationController.UseCase.Phone)
            EVENT_SET_ACTION_BAR_TITLE(false, NavigationMode.CLOSE)
        else EVENT_SET_ACTION_BAR_TITLE(false, NavigationMode.BACK)
        post(titleTextLiveData, if (useCase == PresentationController.UseCase.ChangeEmail) R.string.email_title else R.string.what_email_title)
        post(confirmTextLiveData, if (useCase == PresentationController.UseCase.ChangeEmail) R.string.save else R.string.next)
        EVENT_SHOW_MAP(false)

        post(confirmEnabledLiveData, isEmailValidLength())
        post(emailLiveData, email)
    }

    /**
     * Hides any toast on each edit, then re-evaluates whether confirm can be enabled.
     */
    private fun checkCanConfirm() {
        EVENT_UI_HIDE_TOAST(true)
        post(confirmEnabledLiveData, isEmailValidLength())
    }

    /**
     * Null counts as invalid. Trimming means "  abc  " gives length 3, which is below 5, so
     * confirm stays disabled.
     */
    private fun isEmailValidLength() = (email)?.trim()?.length?.let {
        it >= MIN_EMAIL_LENGTH
    }?:false

    fun onBackClicked(visible: Boolean) {
        if(!visible) return
        logAction(ACTION.BACK)
        post(hideKeyboardLiveData)
        controller.onEmailBackClicked(useCase)
    }

    fun onEmailTextChange(email: String) {
        this.email = email
        checkCanConfirm()
    }

    fun onConfirmEmailClicked() {
        logAction(ACTION.TICK)
        post(hideKeyboardLiveData)
        // The email is passed as typed, untrimmed and possibly null. Length is only checked
        // through the enabled state of the button.
        controller.onEmailConfirmClicked(useCase, email)
    }
}
