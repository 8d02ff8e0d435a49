/*
 * Builds one request from whichever profile arguments the caller passes and posts it to the
 * saveProfile address after the given delay. responseHandler then gets a SaveProfile parsed from
 * SaveProfileResult. Its getters read the saved profile through payload.content.profile, and each
 * is null when any link in that chain is missing.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Saves changes to the signed-in user's profile; only the values given are sent. Changing the name,
 * e-mail or phone needs the modifyToken of a verification, and a new phone the otpToken that
 * confirmed it. The reply holds the saved profile.
 */
class SaveProfile : BaseClass(), AccountReply {
    @SerializedName("SaveProfileResult")
    override var payload: AccountResult? = null

    override val isSuccess get() = payload?.isSuccess == true
    /**
     * Also false when there is no payload, so it cannot tell a missing reply from an e-mail that
     * is free.
     */
    val isEmailInUse get() = payload?.isEmailInUse == true

    private val profile get() = payload?.content?.profile
    val userName get() = profile?.userName
    val firstName get() = profile?.firstName
    val lastName get() = profile?.lastName
    val telephone get() = profile?.telephone
    val countryId get() = profile?.countryId
    /**
     * Unlike the other profile getters this one is a plain Boolean, false when the profile is
     * missing, so a missing profile reads the same as marketing refused.
     */
    val marketingAllowed get() = profile?.marketingAllowed == true

    /**
     * The terms version the save accepted; null when the save accepted none.
     */
    val termsUpdateAccepted get() = payload?.termsUpdateAccepted

    companion object {
        /**
         * Every argument except responseHandler has a default, so callers name only what changes.
         * delayMs is 0 unless given and goes to setDelay.
         */
        fun perform(
            firstName: String? = null,
            lastName: String? = null,
            email: String? = null,
            phoneNumber: String? = null,
            countryId: String? = null,
            otpToken: String? = null,
            modifyToken: String? = null,
            termsUpdateAccepted: Int? = null,
            marketingAllowed: Boolean? = null,
            delayMs: Long = 0,
            responseHandler: (SaveProfile) -> Unit
        ): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.saveProfile)
            .setBody(mapOf("firstName" to firstName, "lastName" to lastName, "email" to email, "phoneNumber" to phoneNumber,
                "countryId" to countryId, "otpToken" to otpToken, "modifyToken" to modifyToken,
                "termsUpdateAccepted" to termsUpdateAccepted, "marketingAllowed" to marketingAllowed))
            .setDelay(delayMs)
            .build(SaveProfile::class)
            .performDownload(responseHandler)
    }
}
