// Stands in for Facebook Login (LoginManager, LoginResult and its activity-result contract), a
// sign-in service that can't run here. The login intent carries the access token of this
// install's Facebook user, made once. The login screen (a test, under Robolectric) answers
// RESULT_OK with that intent as the data; RESULT_CANCELED means the user cancelled.
package com.facebook.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.CallbackManagerImpl
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import java.util.UUID

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {

    /**
     * Hands the login's outcome to the callback once the contract has parsed its result.
     */
    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        (callbackManager as CallbackManagerImpl).registerCallback(LOGIN_REQUEST_CODE) { resultCode, data ->
            val token = data?.getStringExtra(EXTRA_TOKEN)
            when {
                resultCode == Activity.RESULT_CANCELED -> callback.onCancel()
                token == null -> callback.onError(FacebookException("Unexpected call to LoginManager.onActivityResult"))
                else -> callback.onSuccess(LoginResult(AccessToken(token)))
            }
        }
    }

    fun createLogInActivityResultContract(callbackManager: CallbackManager? = null) =
        object : ActivityResultContract<Collection<String>, Unit>() {
            override fun createIntent(context: Context, input: Collection<String>): Intent {
                // Facebook Login gets its token from Facebook; this stub makes the token itself,
                // from an id stored once under identity in the facebook_login preferences.
                val preferences = context.getSharedPreferences("facebook_login", Context.MODE_PRIVATE)
                val user = preferences.getString("identity", null)
                    ?: UUID.randomUUID().toString().also { preferences.edit().putString("identity", it).apply() }
                // The token names the user, so the same user always gets the same token.
                return Intent(ACTION_LOGIN).setPackage(context.packageName).putExtra(EXTRA_TOKEN, "facebook:$user")
            }

            // Returns Unit, where the SDK's contract returns the callback manager's result
            // parameters.
            override fun parseResult(resultCode: Int, intent: Intent?) {
                callbackManager?.onActivityResult(LOGIN_REQUEST_CODE, resultCode, intent)
            }
        }

    companion object {
        private const val LOGIN_REQUEST_CODE = 64206
        private const val ACTION_LOGIN = "com.facebook.FacebookActivity.LOGIN"
        private const val EXTRA_TOKEN = "access_token"
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
