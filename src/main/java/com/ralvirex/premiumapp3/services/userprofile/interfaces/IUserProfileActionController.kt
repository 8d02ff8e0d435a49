/*
 * Declares the callbacks the user-profile screen calls for back and for each row it offers.
 * marketingChecked is a MutableLiveData, so the screen can observe it while the controller sets it
 * from the outcome of onMarketingChecked.
 */
package com.ralvirex.premiumapp3.services.userprofile.interfaces

import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.services.registration.interfaces.IBaseActionController

/**
 * The user-profile screen's actions: each change opens its screen, marketing consent is saved at once.
 */
interface IUserProfileActionController : IBaseActionController {
    /**
     * The consent the screen's switch shows; it follows the server's answer, not the tap.
     */
    val marketingChecked: MutableLiveData<Boolean>

    fun onUserProfileBackClicked()
    fun onEmailClicked()
    fun onNameClicked()
    fun onPhoneClicked()
    fun onPasswordClicked()
    fun onForgotPasswordClicked()
    fun onDeleteProfileClicked()
    fun onMarketingChecked(isChecked: Boolean)
}
