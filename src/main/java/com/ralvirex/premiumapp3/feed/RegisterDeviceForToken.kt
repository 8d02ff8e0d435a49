/*
 * Posts the device token, the body's only field, to the registerDeviceForToken address.
 * RegisterDeviceForToken declares no payload of its own.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.utils.Tasks

/**
 * Tells the server this device's messaging token, so the signed-in user's notifications reach it.
 * The result is posted on the bus.
 */
class RegisterDeviceForToken : BaseClass() {
    companion object {
        /**
         * No handler is given, so the caller keeps only the returned Tasks.Deferred to follow the
         * request.
         */
        fun perform(deviceToken: String): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.registerDeviceForToken)
            .setBody(mapOf("deviceToken" to deviceToken))
            .build(RegisterDeviceForToken::class)
            .performDownload<RegisterDeviceForToken>()
    }
}
