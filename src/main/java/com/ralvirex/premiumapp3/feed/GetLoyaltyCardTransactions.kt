/*
 * Reads the loyalty data by GET and gives the result to the handler on the main thread.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.LoyaltyCardTransactionsResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * The signed-in passenger's loyalty scheme and balance.
 */
class GetLoyaltyCardTransactions : BaseClass() {
    @SerializedName("GetLoyaltyCardTransactionsResult")
    var payload: LoyaltyCardTransactionsResult? = null

    override val isSuccess: Boolean
        get() = super.isSuccess && payload?.loyaltyRewardScheme != null

    companion object {
        fun perform(responseHandler: (GetLoyaltyCardTransactions) -> Unit): Tasks.Deferred =
            Tasks.Builder()
                .setUrl(AppGlobals.loyaltyCardTransactions)
                .setMethod(Tasks.Method.GET)
                .build(GetLoyaltyCardTransactions::class)
                .performDownload(responseHandler)
    }
}
