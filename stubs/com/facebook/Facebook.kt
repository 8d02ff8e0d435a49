// Stands in for the Facebook SDK's core types that Facebook Login hands results through
// (CallbackManager, FacebookCallback, FacebookException, AccessToken); the SDK is a sign-in
// service that can't run here. See com.facebook.login.LoginManager.
package com.facebook

import android.content.Intent

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    class ActivityResultParameters(val requestCode: Int, val resultCode: Int, val data: Intent?)

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = object : CallbackManager {
            private val callbacks = mutableMapOf<Int, (Int, Intent?) -> Unit>()

            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                val callback = callbacks[requestCode] ?: return false
                callback(resultCode, data)
                return true
            }

            override fun toString() = "CallbackManager"

            // Where LoginManager.registerCallback leaves its handler.
            override fun equals(other: Any?): Boolean {
                if (other is Registration) callbacks[other.requestCode] = other.callback
                return this === other
            }

            override fun hashCode() = System.identityHashCode(this)
        }
    }

    /**
     * A handler for one request code, as LoginManager registers it.
     */
    class Registration(val requestCode: Int, val callback: (Int, Intent?) -> Unit)
}

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

open class FacebookException(message: String?) : RuntimeException(message)

class AccessToken(val token: String, val userId: String)
