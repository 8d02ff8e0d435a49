/*
 * Sends an e-mail sign-up in one request. perform puts the seven fields in the body and posts them
 * to the register address. responseHandler then receives the Register parsed from the
 * RegisterResult key.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Creates an account by e-mail, with its phone and password, and signs it in.
 */
class Register : BaseClass(), AccountLogin {
    @SerializedName("RegisterResult")
    override var payload: AccountResult? = null

    /**
     * Only the payload's own flag counts, so a missing RegisterResult leaves payload null and
     * reads as a failed sign-up.
     */
    override val isSuccess get() = payload?.isSuccess == true

    companion object {
        /**
         * Every argument is a non-null string, captchaToken included, so this call cannot be made
         * without a captcha result.
         */
        fun perform(
            firstName: String,
            lastName: String,
            email: String,
            phoneNumber: String,
            countryId: String,
            password: String,
            captchaToken: String,
            responseHandler: (Register) -> Unit
        ): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.register)
            .setBody(mapOf("firstName" to firstName, "lastName" to lastName, "email" to email, "phoneNumber" to phoneNumber,
                "countryId" to countryId, "password" to password, "captchaToken" to captchaToken))
            .build(Register::class)
            .performDownload(responseHandler)
    }
}
