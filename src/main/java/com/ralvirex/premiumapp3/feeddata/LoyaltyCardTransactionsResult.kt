/*
 * Holds the loyalty scheme reply; the scheme is null when the server sends none.
 */
package com.ralvirex.premiumapp3.feeddata

/**
 * The passenger's loyalty card as the server keeps it.
 */
class LoyaltyCardTransactionsResult {
    var loyaltyRewardScheme: LoyaltyRewardScheme? = null

    /**
     * balance counts the points earned; rewardBalance is what they are worth now, an amount of money
     * when isCashScheme and otherwise points.
     */
    class LoyaltyRewardScheme {
        var balance: Double? = null
        var rewardBalance: Double? = null
        /**
         * Boxed, so a reply without it leaves the unit of rewardBalance unknown.
         */
        var isCashScheme: Boolean? = null
    }
}
