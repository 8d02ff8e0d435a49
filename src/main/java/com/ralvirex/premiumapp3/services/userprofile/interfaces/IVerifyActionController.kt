/*
 * Declares the callbacks the verify screen calls for each way of proving identity. For a sign-in
 * provider the screen passes its own ContextProvider and, where needed, its ActivityResultLauncher
 * into onLoginClicked; onActivityResult takes an ActivityResult that may be null.
 */
package com.ralvirex.premiumapp3.services.userprofile.interfaces

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.registration.OAuthController
import com.ralvirex.premiumapp3.services.registration.interfaces.IBaseActionController

/**
 * The verify screen's actions: the user proves who they are by password, phone code or a sign-in
 * provider before a change to the account.
 */
interface IVerifyActionController : IBaseActionController {
    fun onActivityResult(activityResult: ActivityResult?)

    /**
     * Apple's web sign-in needs no launcher, so it may be left out.
     */
    fun onLoginClicked(type: OAuthController.OAuthTypes, contextProvider: ContextProvider, resultLauncher: ActivityResultLauncher<Intent>? = null)

    fun onPasswordLoginClicked()
    fun onPhoneLoginClicked()
}
