/*
 * Fetches the passenger's loyalty card transactions, keeps the latest successful result and posts
 * a success or error event on every answer. Only the latest request is tracked: a new fetch or
 * clear cancels the one pending. A sign-out clears everything through the bus subscription.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.feed.GetLoyaltyCardTransactions
import com.ralvirex.premiumapp3.feeddata.LoyaltyCardTransactionsResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe

/**
 * The passenger's loyalty details. The last answer is kept as the local copy; it is dropped when a
 * booking ends, since a completed ride may have earned points, and when the user signs out.
 */
object LoyaltyController {

    init {
        Bus.registerSubscriber(this)
    }

    var loyaltyDetails: LoyaltyCardTransactionsResult? = null
        private set

    private var request: Tasks.Deferred? = null

    /**
     * Asks the server for the balance and posts EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS or _ERROR.
     */
    fun getLoyaltyCardTransactions() {
        // The earlier call is cancelled before the new one is stored, so request always refers to
        // the latest fetch.
        request?.cancel()
        request = GetLoyaltyCardTransactions.perform { response ->
            request = null
            val payload = response.payload
            // A failed or empty answer keeps the previous loyaltyDetails and only posts the error
            // event.
            if (response.isSuccess && payload != null) {
                loyaltyDetails = payload
                EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS(payload)
            } else {
                EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR()
            }
        }
    }

    fun clear() {
        request?.cancel()
        request = null
        loyaltyDetails = null
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun handle(event: EVENT_LOG_OUT) = clear()
}
