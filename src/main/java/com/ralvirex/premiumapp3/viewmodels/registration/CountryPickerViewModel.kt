/*
 * Builds the country list once per start and hands the user's choice to the injected
 * ICountryActionController. The controller supplies both the current country id and whether the
 * picker serves a dialling code, so one screen serves the phone and billing flows. The list comes
 * from SettingsController's applicable country codes.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.CountryEntry
import com.ralvirex.premiumapp3.services.registration.interfaces.ICountryActionController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.viewmodels.post

/**
 * The countries the app serves, for a phone number's dialling code or a card's billing country.
 */
class CountryPickerViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {

    /**
     * A row: the country, its label and whether it is the current choice.
     */
    class Row(val country: CountryEntry, val label: String, val selected: Boolean)

    /**
     * Comes from the scope of whichever flow opened the picker.
     */
    private val controller: ICountryActionController by inject()

    override val flowName: () -> AnalyticsController.FLOW? = { controller.flowName() }
    override val screenName: () -> String = { "CountryPicker" }
    override val className: String = "CountryPickerFragment"

    val countriesLiveData = MutableLiveData<List<Row>>()

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
        // If this id matches no entry, no row is marked selected.
        val selected = controller.userCountryID
        // Rows keep the order of applicableCountryCodesList; a code with no country entry is
        // dropped by mapNotNull rather than shown blank.
        countriesLiveData.post(SettingsController.applicableCountryCodesList.mapNotNull { isoCode ->
            SettingsController.getCountryEntry(SettingsController.getCountryID(isoCode))?.let {
                // Phone screens show the dialling code; a billing country is only its name.
                val label = if (controller.isDialingCode) "${it.name} (+${it.dialCode})" else it.name
                // For a country with dialCode 33, the phone label reads "Name (+33)"; selection
                // compares country ids, never labels.
                Row(it, label, it.countryId == selected)
            }
        })
    }

    fun onCountryClicked(country: CountryEntry) {
        logAction("Country")
        // Only the id is passed on; the controller looks up the entry itself.
        controller.onCountryEntrySelected(country.countryId)
    }

    fun onBackClicked(visible: Boolean) {
        if (!visible) return
        logAction(AnalyticsController.ACTION.BACK)
        // The controller decides where back leads.
        controller.onCountryBackClicked()
    }
}
