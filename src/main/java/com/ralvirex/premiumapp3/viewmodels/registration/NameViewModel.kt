/*
 * Keeps first and last name as they are typed and sends the trimmed pair to the injected
 * INameActionController, which checks them. The controller reports problems back through its error
 * live data. useCase decides whether the title and button read as a sign-up step or as a change of
 * the profile's name. The names are seeded from the stored profile only while they are still
 * unset, so typed text survives a stop and start.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.registration.interfaces.INameActionController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.viewmodels.post

/**
 * First and last name, for sign-up (e-mail, phone, provider) and for changing the profile's name.
 */
class NameViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {

    private val controller: INameActionController by inject()

    override val flowName: () -> AnalyticsController.FLOW? = { controller.flowName() }
    override val screenName: () -> String = { "Name" }
    override val className: String = "NameFragment"

    val firstNameLiveData = MutableLiveData<String>()
    val lastNameLiveData = MutableLiveData<String>()
    val titleTextLiveData = MutableLiveData<Int>()
    val confirmTextLiveData = MutableLiveData<Int>()

    /**
     * "" marks the field as wrong and null clears it.
     */
    val firstNameError: SingleObserverConsumableLiveData<String>
        get() = controller.setFirstNameErrorLiveData
    val lastNameError: SingleObserverConsumableLiveData<String>
        get() = controller.setLastNameErrorLiveData

    private var firstName: String? = null
    private var lastName: String? = null

    /**
     * The ?: keeps any text already typed if onCreate runs again on this instance.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        firstName = firstName ?: controller.userFirstName.orEmpty()
        lastName = lastName ?: controller.userLastName.orEmpty()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Only ChangeName uses the change title and a Save button; every sign-up case uses Next.
        val change = useCase == UseCase.ChangeName
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
        titleTextLiveData.post(if (change) R.string.name_title_change else R.string.name_title)
        confirmTextLiveData.post(if (change) R.string.save else R.string.next)
        // Posting the stored values restores the fields after the screen comes back.
        firstNameLiveData.post(firstName)
        lastNameLiveData.post(lastName)
    }

    /**
     * Both fields are stored on every change, so the latest pair is what confirm sends.
     */
    fun onTextChange(first: String, last: String) {
        firstName = first
        lastName = last
    }

    fun onConfirmClicked() {
        logAction(AnalyticsController.ACTION.TICK)
        post(hideKeyboardLiveData)
        // Trimmed at confirm only, so the user's spaces stay visible while typing.
        controller.onNameConfirmed(firstName?.trim(), lastName?.trim())
    }

    fun onBackClicked(visible: Boolean) {
        if (!visible) return
        logAction(AnalyticsController.ACTION.BACK)
        post(hideKeyboardLiveData)
        // The controller decides where back leads for the current flow.
        controller.onNameBackClicked()
    }
}
