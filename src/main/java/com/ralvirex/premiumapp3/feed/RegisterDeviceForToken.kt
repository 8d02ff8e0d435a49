package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Tells the server this device's messaging token, so the signed-in user's notifications reach it.
 * The result is posted on the bus.
 */
class RegisterDeviceForToken : BaseClass(), AccountReply {
    @SerializedName("RegisterDeviceForTokenResult")
    override var payload: AccountResult? = null

    override val isSuccess get() = payload?.isSuccess == true

    companion object {
        fun perform(deviceToken: String): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.registerDeviceForToken)
            .setBody(mapOf("deviceToken" to deviceToken))
            .build(RegisterDeviceForToken::class)
            .performDownload<RegisterDeviceForToken>()
    }
}
