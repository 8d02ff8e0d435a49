/*
 * Runs the new-password screen: keeps both typed fields, enables confirm only when both are
 * filled, and on confirm checks the rule before the match. The rule comes from the injected
 * ISetPasswordActionController, which is asked for it once on create, publishes it through
 * passwordValidation and passwordRequirements, and tests the password with containsNoMatchInRegex.
 * useCase decides whether the screen reads as a sign-up step or as a new password, and it travels
 * with both confirm and back.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.registration.interfaces.ISetPasswordActionController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.viewmodels.post

/**
 * A new password, typed twice, checked against the server's password rule before it is sent.
 */
class SetPasswordViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {

    private val controller: ISetPasswordActionController by inject()

    override val flowName: () -> AnalyticsController.FLOW? = { controller.flowName() }
    override val screenName: () -> String = { "SetPassword" }
    override val className: String = "SetPasswordFragment"

    val newPasswordLiveData = MutableLiveData<String>()
    val confirmPasswordLiveData = MutableLiveData<String>()
    /**
     * true marks the field as wrong; each confirm posts both error flags.
     */
    val newPasswordErrorLiveData = MutableLiveData<Boolean>()
    val confirmPasswordErrorLiveData = MutableLiveData<Boolean>()
    val changePasswordConfirmLiveData = MutableLiveData<Boolean>()
    val titleTextLiveData = MutableLiveData<Int>()
    val confirmTextLiveData = MutableLiveData<Int>()

    /**
     * False while the rule is loading; the fields wait for it.
     */
    val passwordValidation: SingleObserverConsumableLiveData<Boolean>
        get() = controller.passwordValidation
    val passwordRequirements: SingleObserverConsumableLiveData<String>
        get() = controller.passwordRequirements

    /**
     * Kept for the life of the view model, so a returning screen restores both fields and the
     * confirm state.
     */
    private var newPassword = ""
    private var confirmPassword = ""

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Requested once per creation instead of on every start, so the rule is not loaded again
        // when the screen returns.
        controller.getPasswordValidationRules()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
        // Only the Email and Phone sign-ups use the sign-up title and Next; every other case reads
        // as a new password with Save.
        val register = useCase == UseCase.Email || useCase == UseCase.Phone
        titleTextLiveData.post(if (register) R.string.set_password_title else R.string.set_password_title_new)
        confirmTextLiveData.post(if (register) R.string.next else R.string.save)
        newPasswordLiveData.post(newPassword)
        confirmPasswordLiveData.post(confirmPassword)
        changePasswordConfirmLiveData.post(canConfirm())
    }

    /**
     * Only emptiness matters here; content is checked at confirm.
     */
    private fun canConfirm() = newPassword.isNotEmpty() && confirmPassword.isNotEmpty()

    fun onTextChange(newPassword: String, confirmPassword: String) {
        this.newPassword = newPassword
        this.confirmPassword = confirmPassword
        changePasswordConfirmLiveData.post(canConfirm())
    }

    /**
     * The rule is checked first, then that both fields match; each failure marks its field and
     * says why.
     */
    fun onConfirmClicked() {
        // Also guards paths that bypass the disabled button.
        if (!canConfirm()) return
        logAction(AnalyticsController.ACTION.TICK)
        post(hideKeyboardLiveData)
        // true means the password fails the server's rule.
        val breaksRule = controller.containsNoMatchInRegex(newPassword)
        val mismatch = newPassword != confirmPassword
        newPasswordErrorLiveData.post(breaksRule)
        // The confirm field is marked only when the rule passes; for "abc" and "abd" with the rule
        // met, the first flag is false and the second is true, and the mismatch dialog is shown.
        confirmPasswordErrorLiveData.post(!breaksRule && mismatch)
        when {
            breaksRule -> EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.error_password_title, R.string.error_password_rule)
            mismatch -> EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.error_password_title, R.string.error_password_mismatch)
            else -> controller.onSetPasswordConfirmed(newPassword, useCase)
        }
    }

    fun onBackClicked(visible: Boolean) {
        if (!visible) return
        logAction(AnalyticsController.ACTION.BACK)
        post(hideKeyboardLiveData)
        // useCase lets the controller choose where back leads.
        controller.onSetPasswordBackClicked(useCase)
    }
}
