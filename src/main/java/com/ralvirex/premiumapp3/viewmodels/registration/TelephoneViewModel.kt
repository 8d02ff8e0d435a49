/*
 * Runs the phone-number screen: keeps the typed number, shows the dial code of the controller's
 * current country, and sends the raw text to the injected IPhoneActionController. The country is
 * chosen on a separate picker opened with this useCase. When the screen starts again,
 * updateDialCode shows the new choice. ChangePhone switches the title and button to their change
 * wording.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.registration.interfaces.IPhoneActionController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.viewmodels.post

/**
 * The phone number with its country, for e-mail and provider sign-up and for changing the
 * profile's number.
 */
class TelephoneViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {

    private val controller: IPhoneActionController by inject()

    override val flowName: () -> AnalyticsController.FLOW? = { controller.flowName() }
    override val screenName: () -> String = { "Telephone" }
    override val className: String = "TelephoneFragment"

    val dialCodeLiveData = MutableLiveData<String>()
    val telephoneLiveData = MutableLiveData<String>()
    val titleTextLiveData = MutableLiveData<Int>()
    val confirmTextLiveData = MutableLiveData<Int>()
    val telephoneError: SingleObserverConsumableLiveData<Unit>
        get() = controller.telephoneError
    val countryCodesReady: SingleObserverConsumableLiveData<Unit>
        get() = controller.countryCodesReady

    /**
     * null until the first start, so the stored number is only loaded once and typed text survives
     * a visit to the picker.
     */
    private var telephone: String? = null

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Only ChangePhone uses the change title and a Save button; the sign-up cases use Next.
        val change = useCase == UseCase.ChangePhone
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
        titleTextLiveData.post(if (change) R.string.telephone_title_change else R.string.telephone_title)
        confirmTextLiveData.post(if (change) R.string.save else R.string.next)
        // A number already typed is kept; otherwise the stored number without its dial code is
        // used, with an empty string for none.
        telephone = telephone ?: controller.userPhoneNumberWithoutDialCode.orEmpty()
        telephoneLiveData.post(telephone)
        updateDialCode()
    }

    fun updateDialCode() {
        // Nothing is posted while no country is known, so the last dial code shown stays.
        controller.userCountryEntry?.let { dialCodeLiveData.post("+${it.dialCode}") }
    }

    fun onTextChange(text: String) {
        // Stored only; confirm is not gated here, and the controller reports a bad number through
        // telephoneError.
        telephone = text
    }

    fun onDialCodeClicked() {
        logAction("Country")
        // The picker receives this use case, so its choice comes back to this flow.
        PresentationController.showCountryPicker(useCase)
    }

    fun onConfirmClicked() {
        logAction(AnalyticsController.ACTION.TICK)
        post(hideKeyboardLiveData)
        // The raw text, which may be null, goes to the controller for checking.
        controller.onConfirmTelephoneClicked(telephone)
    }

    fun onBackClicked(visible: Boolean) {
        if (!visible) return
        logAction(AnalyticsController.ACTION.BACK)
        post(hideKeyboardLiveData)
        controller.onTelephoneBackClicked()
    }
}
