/*
 * Phone-entry contract: a payload-free error stream plus confirm and back callbacks over the
 * inherited phone state.
 */
package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData

interface IPhoneActionController : IBasePhoneActionController {
    val telephoneError: SingleObserverConsumableLiveData<Unit>

    fun onConfirmTelephoneClicked(telephone: String?)
    fun onTelephoneBackClicked()

}
