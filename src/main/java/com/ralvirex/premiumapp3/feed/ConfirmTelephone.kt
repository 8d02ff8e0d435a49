/*
 * Sends the phone, country and captcha token, with an oAuthToken only in the provider sign-up
 * flow. The handler gets a result that also reads as a login through AccountLogin.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Asks whether a phone number already has an account (userExists). With the oAuthToken of a
 * provider sign-up it also creates the account with that phone and signs it in.
 */
class ConfirmTelephone : BaseClass(), AccountLogin {
    @SerializedName("ConfirmTelephoneResult")
    override var payload: AccountResult? = null

    override val isSuccess get() = payload?.isSuccess == true
    /**
     * Null when no payload came, which is not the same as a false answer.
     */
    val userExists get() = payload?.userExists

    companion object {
        fun perform(phoneNumber: String, countryId: String, captchaToken: String?, oAuthToken: String? = null, responseHandler: (ConfirmTelephone) -> Unit): Tasks.Deferred =
            Tasks.Builder()
                .setUrl(AppGlobals.confirmTelephone)
                .setBody(mapOf("phoneNumber" to phoneNumber, "countryId" to countryId, "captchaToken" to captchaToken, "oAuthToken" to oAuthToken))
                .build(ConfirmTelephone::class)
                .performDownload(responseHandler)
    }
}
