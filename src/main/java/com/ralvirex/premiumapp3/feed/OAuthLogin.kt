/*
 * Sends the provider's token, its numeric type id and isVerify. The handler gets a result that
 * either signs in through AccountLogin or names the next sign-up step. The flags below are false
 * without a payload, so a failed request shows no step.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import com.ralvirex.premiumapp3.services.registration.OAuthController

/**
 * Signs in with a provider's token (Google, Facebook, Apple). A token the server does not know
 * starts a sign-up (oAuthToken) that asks for the name (nameRequire) or the phone (noAccount); one
 * whose e-mail already has an account first needs that account's password (verificationNeeded).
 * isVerify only proves the signed-in user is who they say (modifyToken).
 */
class OAuthLogin : BaseClass(), AccountLogin {
    @SerializedName("OAuthLoginResult")
    override var payload: AccountResult? = null

    override val isSuccess get() = payload?.isSuccess == true
    /**
     * Carried into the later sign-up calls: ConfirmTelephone, ConfirmOTPCode and
     * ConfirmForgotPasswordCodeEmail each accept an oAuthToken.
     */
    val oAuthToken get() = payload?.oAuthToken
    val modifyToken get() = payload?.modifyToken
    val nameRequire get() = payload?.nameRequire == true
    val noAccount get() = payload?.noAccount == true
    val verificationNeeded get() = payload?.verificationNeeded == true

    companion object {
        /**
         * internal limits callers to this module. The provider is sent as its typeId, not by its
         * enum name.
         */
        internal fun perform(token: String, type: OAuthController.OAuthTypes, isVerify: Boolean, responseHandler: (OAuthLogin) -> Unit): Tasks.Deferred =
            Tasks.Builder()
                .setUrl(AppGlobals.oAuthLogin)
                .setBody(mapOf("token" to token, "type" to type.typeId, "isVerify" to isVerify))
                .build(OAuthLogin::class)
                .performDownload(responseHandler)
    }
}
