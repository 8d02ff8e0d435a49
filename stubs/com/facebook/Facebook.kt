// Stands in for the Facebook SDK's core types that Facebook Login hands results through
// (CallbackManager, FacebookCallback, FacebookException, AccessToken); the SDK is a sign-in
// service that can't run here. See com.facebook.login.LoginManager.
package com.facebook

import android.content.Intent

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = CallbackManagerImpl()
    }
}

/**
 * Routes an activity result to the handler registered for its request code.
 */
class CallbackManagerImpl : CallbackManager {
    private val callbacks = mutableMapOf<Int, (Int, Intent?) -> Unit>()

    fun registerCallback(requestCode: Int, callback: (resultCode: Int, data: Intent?) -> Unit) {
        callbacks[requestCode] = callback
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val callback = callbacks[requestCode] ?: return false
        callback(resultCode, data)
        return true
    }
}

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

open class FacebookException(message: String?) : RuntimeException(message)

/**
 * Holds only the token string, whereas the Facebook SDK's AccessToken also carries the application
 * id, user id, permissions and expiry.
 */
class AccessToken(val token: String)
