/*
 * Sends the saved token with the version code, so the server can answer with isVersionOutOfDate.
 * With no handler, the bus carries the result, and listeners read it through AccountLogin.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import com.ralvirex.premiumapp3.BuildConfig

/**
 * Auto-login: the stored session token gets the user's profile back. The result is posted on the
 * bus; a refused token fails the request, and a refused app version says where to update.
 */
class GetMyProfile : BaseClass(), AccountLogin {
    @SerializedName("GetMyProfileResult")
    override var payload: AccountResult? = null

    /**
     * Only the payload's flag counts, so a null payload reads as a failure.
     */
    override val isSuccess get() = payload?.isSuccess == true

    companion object {
        fun perform(token: String): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.getMyProfile)
            .setBody(mapOf("token" to token, "versionCode" to BuildConfig.VERSION_CODE))
            .build(GetMyProfile::class)
            .performDownload<GetMyProfile>()
    }
}
