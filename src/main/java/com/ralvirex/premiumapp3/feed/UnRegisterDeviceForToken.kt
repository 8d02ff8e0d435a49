package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Stops notifications to this device at sign-out. The token alone names the device, since the
 * session ends as this is sent. The result is posted on the bus.
 */
class UnRegisterDeviceForToken : BaseClass(), AccountReply {
    @SerializedName("UnRegisterDeviceForTokenResult")
    override var payload: AccountResult? = null

    override val isSuccess get() = payload?.isSuccess == true

    companion object {
        fun perform(deviceToken: String): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.unRegisterDeviceForToken)
            .setBody(mapOf("deviceToken" to deviceToken))
            .build(UnRegisterDeviceForToken::class)
            .performDownload<UnRegisterDeviceForToken>()
    }
}
