/*
 * Posts the new password, the checked password and the token from an earlier verification step,
 * then gives the outcome to the caller's handler on the main thread.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Sets a new password for the signed-in user once they have verified themselves (modifyToken).
 * newPassword is the hash the server keeps; exPassword the typed password it checks against its rule.
 */
class ChangePassword : BaseClass() {
    @SerializedName("ChangePasswordResult")
    var payload: AccountResult? = null

    /**
     * Only the payload's own flag decides this, so a null payload gives false.
     */
    override val isSuccess get() = payload?.isSuccess == true

    companion object {
        fun perform(newPassword: String, exPassword: String, modifyToken: String, responseHandler: (ChangePassword) -> Unit): Tasks.Deferred =
            Tasks.Builder()
                .setUrl(AppGlobals.changePassword)
                .setBody(mapOf("newPassword" to newPassword, "exPassword" to exPassword, "modifyToken" to modifyToken))
                .build(ChangePassword::class)
                .performDownload(responseHandler)
    }
}
