// Stands in for Google Sign-In (play-services-auth), a sign-in service that can't run here. Its
// sign-in intent carries the ID token of this install's Google identity, made once. The sign-in
// screen (a test, under Robolectric) answers with that intent as the result's data; no data means
// the user cancelled.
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

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(context.applicationContext, options)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val idToken = data?.getStringExtra(EXTRA_ID_TOKEN)
            ?: return Tasks.forException(ApiException(Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)))
        return Tasks.forResult(GoogleSignInAccount(idToken))
    }

    internal fun signInIntent(context: Context, options: GoogleSignInOptions): Intent {
        val preferences = context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE)
        val user = preferences.getString("identity", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("identity", it).apply() }
        // The token names the identity, so the same user always gets the same token.
        val idToken = if (options.serverClientId != null) "google:$user" else null
        // The intent's token is a plain string, not a signed JWT as the real service returns, and
        // it is null unless requestIdToken was called.
        return Intent(ACTION_SIGN_IN).setPackage(context.packageName).putExtra(EXTRA_ID_TOKEN, idToken)
    }
}

class GoogleSignInClient internal constructor(private val context: Context, private val options: GoogleSignInOptions) {
    val signInIntent: Intent
        get() = GoogleSignIn.signInIntent(context, options)
}

class GoogleSignInOptions private constructor(val serverClientId: String?) {
    class Builder(options: GoogleSignInOptions) {
        private var serverClientId = options.serverClientId

        fun requestIdToken(serverClientId: String) = apply { this.serverClientId = serverClientId }

        /**
         * The account's address is not read by the app.
         */
        fun requestEmail() = this

        /**
         * The built options keep only the server client id; requestEmail, which in the real
         * builder adds the email scope, leaves no trace.
         */
        fun build() = GoogleSignInOptions(serverClientId)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null)
    }
}

class GoogleSignInAccount internal constructor(val idToken: String?)

object GoogleSignInStatusCodes {
    const val SIGN_IN_CANCELLED = 12501
}
