/*
 * Posts the phone number, its countryId, and any oAuthToken or captchaToken to the sendOTPCode
 * address. responseHandler then gets the SendOTPCode parsed from SendOTPCodeResult.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Texts a code to a phone number (codeLength digits), for ConfirmOTPCode.
 */
class SendOTPCode : BaseClass(), AccountReply {
    @SerializedName("SendOTPCodeResult")
    override var payload: AccountResult? = null

    override val isSuccess get() = payload?.isSuccess == true
    /**
     * Null when there is no payload or when the reply omits the length.
     */
    val codeLength get() = payload?.codeLength

    companion object {
        /**
         * phoneNumber and countryId are required. The two tokens default to null and are still
         * placed in the body.
         */
        fun perform(
            phoneNumber: String,
            countryId: String,
            oAuthToken: String? = null,
            captchaToken: String? = null,
            responseHandler: (SendOTPCode) -> Unit
        ): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.sendOTPCode)
            .setBody(mapOf("phoneNumber" to phoneNumber, "countryId" to countryId, "oAuthToken" to oAuthToken, "captchaToken" to captchaToken))
            .build(SendOTPCode::class)
            .performDownload(responseHandler)
    }
}
