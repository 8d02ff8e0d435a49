/*
 * Fetches the list by GET with no body and gives it to the handler on the main thread.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.feeddata.ListResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * The signed-in passenger's saved places.
 */
class GetFavourites : BaseClass() {
    @SerializedName("GetFavouriteAddressesResult")
    var payload: ListResult<FavouriteAddress>? = null

    override val isSuccess: Boolean
        get() = super.isSuccess && payload?.isSuccess == true && payload?.isContentInitialised == true

    companion object {
        fun perform(responseHandler: (GetFavourites) -> Unit): Tasks.Deferred =
            Tasks.Builder().setUrl(AppGlobals.favouriteAddresses).setMethod(Tasks.Method.GET)
                .build(GetFavourites::class).performDownload(responseHandler)
    }
}
