// Stands in for Google Sign-In (play-services-auth), a sign-in service that can't run here. Its
// sign-in intent carries the ID token of a Google identity: the one a test sets in
// GoogleSignIn.identity, or else one made once per install. The sign-in screen (a test, under
// Robolectric) answers with that intent as the result's data; no data means the user cancelled.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

object GoogleSignIn {
    private const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    private const val EXTRA_ID_TOKEN = "idToken"
    private const val EXTRA_EMAIL = "email"

    /**
     * The Google identity that signs in; null means this install's own.
     */
    var identity: String? = null

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(context.applicationContext, options)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val idToken = data?.getStringExtra(EXTRA_ID_TOKEN)
            ?: return Tasks.forException(ApiException(Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)))
        return Tasks.forResult(GoogleSignInAccount(idToken, data.getStringExtra(EXTRA_EMAIL)))
    }

    internal fun signInIntent(context: Context, options: GoogleSignInOptions): Intent {
        val preferences = context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE)
        val user = identity ?: preferences.getString("identity", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("identity", it).apply() }
        // The token names the identity, so the same user always gets the same token.
        val idToken = if (options.serverClientId != null) "google:$user" else null
        return Intent(ACTION_SIGN_IN).setPackage(context.packageName)
            .putExtra(EXTRA_ID_TOKEN, idToken).putExtra(EXTRA_EMAIL, if (options.requestsEmail) "$user@gmail.example" else null)
    }
}

class GoogleSignInClient internal constructor(private val context: Context, private val options: GoogleSignInOptions) {
    val signInIntent: Intent
        get() = GoogleSignIn.signInIntent(context, options)
}

class GoogleSignInOptions private constructor(val serverClientId: String?, val requestsEmail: Boolean) {
    class Builder(options: GoogleSignInOptions) {
        private var serverClientId = options.serverClientId
        private var requestsEmail = options.requestsEmail

        fun requestIdToken(serverClientId: String) = apply { this.serverClientId = serverClientId }

        fun requestEmail() = apply { requestsEmail = true }

        fun build() = GoogleSignInOptions(serverClientId, requestsEmail)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null, false)
    }
}

class GoogleSignInAccount internal constructor(val idToken: String?, val email: String?)

object GoogleSignInStatusCodes {
    const val SIGN_IN_CANCELLED = 12501
}
