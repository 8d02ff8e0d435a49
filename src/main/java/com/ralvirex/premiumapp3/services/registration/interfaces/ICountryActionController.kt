/*
 * Shared country contract: implementers hold userCountryID, and default members look up its entry
 * and a default ID through SettingsController and pop the back stack on selection or back.
 */
package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.CountryEntry
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import java.util.Locale

interface ICountryActionController : IBaseActionController {
    val countryCodesReady: SingleObserverConsumableLiveData<Unit>
    var userCountryID: String?
    val userCountryEntry: CountryEntry?
        get() = SettingsController.getCountryEntry(userCountryID)

    val isDialingCode: Boolean

    fun onCountryEntrySelected(countryId: String) {
        userCountryID = countryId
        PresentationController.popBackStack()
    }

    fun onCountryBackClicked() {
        PresentationController.popBackStack()
    }

    /**
     * Returns null until SettingsController reports codes ready; otherwise it picks the device
     * locale's country when that is in the applicable list, else the list's first item, and
     * first() throws if that list is empty.
     */
    val defaultCountryID: String?
        get() = if (SettingsController.countryCodesReady) {
            val defaultCountry = SettingsController.applicableCountryCodesList.find { it == Locale.getDefault().country }
                ?: SettingsController.applicableCountryCodesList.first()
            SettingsController.getCountryID(defaultCountry)
        } else {
            null
        }
}
