/*
 * Name-entry contract: stores first and last name, exposes per-field error streams as
 * SingleObserverConsumableLiveData of String, and takes confirm and back callbacks.
 */
package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData

interface INameActionController : IBaseActionController {
    var userFirstName: String?
    var userLastName: String?
    val setFirstNameErrorLiveData: SingleObserverConsumableLiveData<String>
    val setLastNameErrorLiveData: SingleObserverConsumableLiveData<String>

    fun onNameConfirmed(firstName: String?, lastName: String?)
    fun onNameBackClicked()

}
