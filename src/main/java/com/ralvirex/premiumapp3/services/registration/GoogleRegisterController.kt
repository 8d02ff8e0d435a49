/*
 * Runs a Google sign-in and posts its outcome on result as a RegisterProviderResult. onLogin
 * builds sign-in options that ask for an ID token and the e-mail address, then launches the
 * client's sign-in intent. onActivityResult reads the returned account, or the failure, and posts
 * Success, Cancel or Error. awaitingResult makes sure that only the result of a sign-in this
 * instance launched is read.
 */
package com.ralvirex.premiumapp3.services.registration

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.registration.OAuthController.RegisterProviderResponse
import com.ralvirex.premiumapp3.services.registration.OAuthController.RegisterProviderResult
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.post

/**
 * Signs in with Google through the screen's activity-result launcher and posts the account's ID
 * token as the provider token.
 */
class GoogleRegisterController : OAuthController.OAuthProvider {
    override val type = OAuthController.OAuthTypes.Google
    override val result = SingleObserverConsumableLiveData<RegisterProviderResult>()

    /**
     * Every provider is handed every activity result; only the one that launched a sign-in reads it.
     */
    private var awaitingResult = false

    override fun onLogin(contextProvider: ContextProvider?, resultLauncher: ActivityResultLauncher<Intent>?) {
        // Without a context or a launcher no sign-in starts and nothing is posted.
        val context = contextProvider?.get() ?: return
        val launcher = resultLauncher ?: return
        // requestIdToken makes the account carry an ID token issued for the client id in the
        // string resource.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(context.getString(R.string.google_server_client_id))
            .requestEmail()
            .build()
        awaitingResult = true
        launcher.launch(GoogleSignIn.getClient(context, options).signInIntent)
    }

    override fun onActivityResult(activityResult: ActivityResult?) {
        if (!awaitingResult || activityResult == null) return
        awaitingResult = false
        val outcome = try {
            // getResult throws ApiException when the sign-in failed, which sends control to the
            // catch.
            val account = GoogleSignIn.getSignedInAccountFromIntent(activityResult.data).getResult(ApiException::class.java)
            RegisterProviderResult(RegisterProviderResponse.Success, account.idToken, type)
        } catch (exception: ApiException) {
            // Only the cancelled status code counts as Cancel; every other failure is Error.
            val cancelled = exception.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED
            RegisterProviderResult(if (cancelled) RegisterProviderResponse.Cancel else RegisterProviderResponse.Error, null, type)
        }
        // Exactly one result is posted for each accepted activity result.
        result.post(outcome)
    }
}
