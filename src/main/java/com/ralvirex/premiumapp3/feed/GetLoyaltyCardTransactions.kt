package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.LoyaltyCardTransactionsResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * The signed-in passenger's loyalty scheme and balance.
 */
class GetLoyaltyCardTransactions : BaseClass() {
    @SerializedName("GetLoyaltyCardTransactionsResult")
    var payload: LoyaltyCardTransactionsResult? = null

    override val isSuccess: Boolean
        get() = super.isSuccess && payload?.loyaltyRewardScheme != null

    companion object {
        fun perform(responseHandler: (GetLoyaltyCardTransactions) -> Unit): Tasks.Deferred {
            val download = Tasks.Builder()
                .setUrl(AppGlobals.loyaltyCardTransactions)
                .setMethod(Tasks.Method.GET)
                .build(GetLoyaltyCardTransactions::class)
            return Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async {
                val result = download.doInBackground()
                withContext(Dispatchers.Main) {
                    if (!result.isCancelled) responseHandler(result as GetLoyaltyCardTransactions)
                }
            })
        }
    }
}
