/*
 * Success and failure events for loading loyalty card transactions; each posts itself on
 * construction, and only success carries the result.
 */
@file:Suppress("ClassName")

package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.feeddata.LoyaltyCardTransactionsResult
import com.ralvirex.premiumapp3.utils.Bus

class EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS(val payload: LoyaltyCardTransactionsResult) {
    init {
        Bus.postEvent(this)
    }
}

class EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR {
    init {
        Bus.postEvent(this)
    }
}
