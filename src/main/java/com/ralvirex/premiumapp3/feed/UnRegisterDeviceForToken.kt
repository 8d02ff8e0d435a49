/*
 * Posts the device token, the body's only field, to the unRegisterDeviceForToken address, with no
 * payload and no handler.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.utils.Tasks

/**
 * Stops notifications to this device at sign-out. The token alone names the device, since the
 * session ends as this is sent. The result is posted on the bus.
 */
class UnRegisterDeviceForToken : BaseClass() {
    companion object {
        /**
         * Has the same shape as registering, so the caller gets only the returned Tasks.Deferred.
         */
        fun perform(deviceToken: String): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.unRegisterDeviceForToken)
            .setBody(mapOf("deviceToken" to deviceToken))
            .build(UnRegisterDeviceForToken::class)
            .performDownload<UnRegisterDeviceForToken>()
    }
}
