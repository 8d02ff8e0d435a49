/*
 * Posts the PayPal card id, last digits, card type and expiry, through payPalBody, to the
 * savePayPalCreditCardUsingToken address. The reply is parsed into a PaymentResult holding the new
 * PaymentMethod.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feed.performDownload
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.feeddata.PaymentResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Stores a card that PayPal vaulted as one of the passenger's payment methods; the answer is the
 * new method.
 */
class SavePayPalCreditCardUsingToken : BaseClass() {
    /**
     * lateinit with no isSuccess check on it, so reading payload from a reply without
     * SavePayPalCreditCardUsingTokenResult throws.
     */
    @SerializedName("SavePayPalCreditCardUsingTokenResult")
    lateinit var payload: PaymentResult<PaymentMethod>

    companion object {
        // The token goes under the key id, and type goes under cardType.
        fun perform(token: String, lastDigits: String, type: String, expiry: String): Tasks.Deferred = Tasks.Builder()
            .setUrl(AppGlobals.savePayPalCreditCardUsingToken)
            .setBody(payPalBody("id" to token, "lastDigits" to lastDigits, "cardType" to type, EXPIRY to expiry))
            .build(SavePayPalCreditCardUsingToken::class).performDownload<BaseClass>()
    }
}
