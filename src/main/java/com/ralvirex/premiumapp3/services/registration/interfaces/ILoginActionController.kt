/*
 * Login-screen contract adding, on top of the phone contract, handlers for dial-code, email,
 * other-option and OAuth taps and for returned activity results.
 */
package com.ralvirex.premiumapp3.services.registration.interfaces

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.registration.OAuthController

interface ILoginActionController : IBaseActionController, IPhoneActionController {
    fun onDialCodeContainerClicked()
    fun onContinueWithEmailClicked(email: String? = null)
    fun onContinueWithOtherClicked()
    /**
     * resultLauncher defaults to null, so callers without a launcher can leave it out.
     */
    fun onLoginClicked(type: OAuthController.OAuthTypes, contextProvider: ContextProvider, resultLauncher: ActivityResultLauncher<Intent>? = null)
    fun onActivityResult(activityResult: ActivityResult?)
}
