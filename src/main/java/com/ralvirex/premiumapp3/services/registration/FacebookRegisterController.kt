/*
 * Runs a Facebook Login and posts its outcome on result as a RegisterProviderResult. onLogin
 * launches the SDK's login contract through the screen's launcher, and the screen hands the
 * activity result back to onActivityResult. There parseResult feeds the callback manager, which
 * calls the callback registered in init. awaitingResult ties each result to a login this instance
 * started.
 */
package com.ralvirex.premiumapp3.services.registration

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.registration.OAuthController.RegisterProviderResponse
import com.ralvirex.premiumapp3.services.registration.OAuthController.RegisterProviderResult
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.post

/**
 * Signs in with Facebook Login through the screen's activity-result launcher and posts the
 * access token as the provider token.
 */
class FacebookRegisterController : OAuthController.OAuthProvider {
    override val type = OAuthController.OAuthTypes.Facebook
    override val result = SingleObserverConsumableLiveData<RegisterProviderResult>()

    /**
     * Shared by the contract and the callback, so parsed results reach the callback registered
     * below.
     */
    private val callbackManager = CallbackManager.Factory.create()
    private val contract = LoginManager.getInstance().createLogInActivityResultContract(callbackManager)

    /**
     * Every provider is handed every activity result; only the one that launched a login reads it.
     */
    private var awaitingResult = false

    init {
        // Registered on the LoginManager singleton once per instance, before any login can be
        // launched.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) = post(RegisterProviderResponse.Success, result.accessToken.token)

            // Cancel and error carry no token.
            override fun onCancel() = post(RegisterProviderResponse.Cancel, null)

            override fun onError(error: FacebookException) = post(RegisterProviderResponse.Error, null)
        })
    }

    private fun post(response: RegisterProviderResponse, token: String?) =
        result.post(RegisterProviderResult(response, token, type))

    override fun onLogin(contextProvider: ContextProvider?, resultLauncher: ActivityResultLauncher<Intent>?) {
        // Without a context or a launcher nothing is launched and nothing is posted.
        val context = contextProvider?.get() ?: return
        val launcher = resultLauncher ?: return
        // Set before launching, so the result that follows is accepted.
        awaitingResult = true
        launcher.launch(contract.createIntent(context, PERMISSIONS))
    }

    override fun onActivityResult(activityResult: ActivityResult?) {
        if (!awaitingResult || activityResult == null) return
        awaitingResult = false
        // Posts nothing itself; the outcome arrives through the callback registered in init.
        contract.parseResult(activityResult.resultCode, activityResult.data)
    }

    private companion object {
        val PERMISSIONS = listOf("public_profile", "email")
    }
}
