/*
 * Fetches by GET with no body and gives the result to the handler on the main thread.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.ListResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * The signed-in passenger's recent addresses, newest first.
 */
class GetRecentAddresses : BaseClass() {
    @SerializedName("GetRecentAddressesResult")
    var payload: ListResult<AppAddress>? = null

    override val isSuccess: Boolean
        get() = super.isSuccess && payload?.isSuccess == true && payload?.isContentInitialised == true

    companion object {
        fun perform(responseHandler: (GetRecentAddresses) -> Unit): Tasks.Deferred =
            Tasks.Builder().setUrl(AppGlobals.recentAddresses).setMethod(Tasks.Method.GET)
                .build(GetRecentAddresses::class).performDownload(responseHandler)
    }
}
