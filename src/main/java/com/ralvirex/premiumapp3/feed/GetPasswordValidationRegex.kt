/*
 * Sends the e-mail, which may be null, and hands the rule to the handler on the main thread.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.PasswordValidationResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Gets the server's password rule: a description for the user and the pattern a password must match.
 */
class GetPasswordValidationRegex : BaseClass() {
    @SerializedName("GetPasswordValidationRegexResult")
    lateinit var payload: PasswordValidationResult

    /**
     * Checked first because reading an unset lateinit payload would throw.
     */
    override val isSuccess get() = this::payload.isInitialized && payload.isSuccess

    companion object {
        fun perform(email: String?, responseHandler: (GetPasswordValidationRegex) -> Unit): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.passwordValidationRegex)
            .setBody(mapOf("email" to email))
            .build(GetPasswordValidationRegex::class)
            .performDownload(responseHandler)
    }
}
