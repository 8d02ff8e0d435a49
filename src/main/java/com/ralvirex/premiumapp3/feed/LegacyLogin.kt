/*
 * Sends the stored user name and password with the version code. With no handler, the bus carries
 * the result, which reads as a login through AccountLogin.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import com.ralvirex.premiumapp3.BuildConfig

/**
 * Signs in with the user name and password that older versions of the app stored. The result is
 * posted on the bus.
 */
class LegacyLogin : BaseClass(), AccountLogin {
    @SerializedName("LegacyLoginResult")
    override var payload: AccountResult? = null

    /**
     * Only the payload's flag is used, so a null payload is a failure.
     */
    override val isSuccess get() = payload?.isSuccess == true

    companion object {
        fun perform(userName: String, password: String): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.legacyLogin)
            .setBody(mapOf("userName" to userName, "password" to password, "versionCode" to BuildConfig.VERSION_CODE))
            .build(LegacyLogin::class)
            .performDownload<LegacyLogin>()
    }
}
