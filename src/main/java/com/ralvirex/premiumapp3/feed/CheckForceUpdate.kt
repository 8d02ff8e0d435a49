/*
 * Sends the build's version code. perform passes no handler, so whoever listens on the bus acts on
 * the answer.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.BuildConfig
import com.ralvirex.premiumapp3.feeddata.ForceUpdateResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Asks whether this version of the app may still be used, and where to get the new one when not.
 * The result is posted on the bus.
 */
class CheckForceUpdate : BaseClass() {
    @SerializedName("CheckForceUpdateResult")
    lateinit var payload: ForceUpdateResult

    /**
     * Test this before reading payload: a reply without the key leaves the lateinit field unset,
     * and reading it then throws.
     */
    val isPayloadInitialised: Boolean
        get() = this::payload.isInitialized

    companion object {
        fun perform(): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.checkForceUpdate)
            .setBody(mapOf("versionCode" to BuildConfig.VERSION_CODE))
            .build(CheckForceUpdate::class)
            .performDownload<CheckForceUpdate>()
    }
}
