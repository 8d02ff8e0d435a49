/*
 * Adds a card in up to two requests. perform posts the card fields with a return address. When the
 * answer's outcome is THREE_D_SECURE, the reply's url and body are exposed for that step, and
 * confirm then asks again by cardId. Both calls use the long timeout. Both also keep
 * replaceExpired as a local parameter as well as sending it, so the parsed SaveCreditCard can
 * report the flag without relying on the reply.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.PaymentResult
import com.ralvirex.premiumapp3.feeddata.SaveCreditCardResult
import com.ralvirex.premiumapp3.utils.TaskClientBuilder
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * A card sent through the server to the card provider, and the provider's answer: added, 3-D
 * Secure needed, or declined with its reason. confirm asks for the answer again after 3-D Secure.
 */
class SaveCreditCard : BaseClass() {
    @SerializedName("SaveCreditCardResult")
    var payload: PaymentResult<SaveCreditCardResult?>? = null

    /**
     * These read through payload and content and are null when either is missing. Compare outcome
     * with ADDED and THREE_D_SECURE to pick the next step.
     */
    val outcome: String? get() = payload?.content?.outcome
    val paymentMethodId: Long? get() = payload?.content?.paymentMethodId
    val url: String? get() = payload?.content?.url
    val body: String? get() = payload?.content?.body
    /** The provider's reason for a decline. */
    val message: String? get() = payload?.message

    /** Whether the card was sent to replace the passenger's expired card. */
    val replaceExpired: Boolean get() = parameters[REPLACE_EXPIRED] == true

    /**
     * Needs both the base class's result and the payload's status, so a reply that parsed but
     * carries an unsuccessful status still counts as a failure.
     */
    override val isSuccess: Boolean
        get() = super.isSuccess && payload?.isStatusSuccessful == true

    companion object {
        const val ADDED = "Added"
        const val THREE_D_SECURE = "ThreeDSecure"
        /**
         * One key names the flag in the request body and in the local parameters, so the
         * replaceExpired getter and both calls agree on it.
         */
        private const val REPLACE_EXPIRED = "replaceExpired"

        /**
         * cardNumber, expiry (MMYY) and cv2 are null where the provider takes them on its own page.
         */
        fun perform(
            provider: String,
            name: String?,
            cardNumber: String?,
            expiry: String?,
            cv2: String?,
            address: String?,
            city: String?,
            postcode: String?,
            countryCode: String?,
            replaceExpired: Boolean,
            responseHandler: (SaveCreditCard) -> Unit,
        ): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.saveCreditCard)
            .setBody(mapOf(
                "provider" to provider, "name" to name, "cardNumber" to cardNumber, "expiry" to expiry,
                "cv2" to cv2, "address" to address, "city" to city, "postcode" to postcode,
                "countryCode" to countryCode, REPLACE_EXPIRED to replaceExpired,
                "returnUrl" to AppGlobals.paymentReturn,
            ))
            .setParameters(mapOf(REPLACE_EXPIRED to replaceExpired))
            .setTimeout(TaskClientBuilder.TIMEOUT.LONG)
            .build(SaveCreditCard::class).performDownload(responseHandler)

        /**
         * Sends only cardId and the flag. It reuses the long timeout and the local copy of
         * replaceExpired, so its result reads the same way as perform's.
         */
        fun confirm(cardId: Long, replaceExpired: Boolean, responseHandler: (SaveCreditCard) -> Unit): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.confirmCreditCard)
            .setBody(mapOf("cardId" to cardId, REPLACE_EXPIRED to replaceExpired))
            .setParameters(mapOf(REPLACE_EXPIRED to replaceExpired))
            .setTimeout(TaskClientBuilder.TIMEOUT.LONG)
            .build(SaveCreditCard::class).performDownload(responseHandler)
    }
}
