/*
 * Posts the saved place's id, category value and name, with the chosen address, to the
 * saveFavouriteAddress address. The reply, read from SaveFavouriteAddressResult, is a list of
 * favourites handed to responseHandler.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.feeddata.ListResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Saves an address under one of the passenger's saved places: the one with favouriteId, or a new
 * one when it has none yet (a new Home or Work takes the old one's place).
 */
class SaveFavouriteAddress : BaseClass() {
    @SerializedName("SaveFavouriteAddressResult")
    var payload: ListResult<FavouriteAddress>? = null

    /**
     * Needs both the base result and the list's own flag, so a save that parsed but was refused
     * counts as a failure.
     */
    override val isSuccess: Boolean
        get() = super.isSuccess && payload?.isSuccess == true

    companion object {
        /**
         * category is sent as its value, and the address goes in whole as one nested body field.
         */
        fun perform(favourite: FavouriteAddress, address: AppAddress, responseHandler: (SaveFavouriteAddress) -> Unit): Tasks.Deferred =
            Tasks.Builder().setUrl(AppGlobals.saveFavouriteAddress)
                .setBody(mapOf("favouriteId" to favourite.favouriteId, "category" to favourite.category.value,
                    "name" to favourite.name, "address" to address))
                .build(SaveFavouriteAddress::class).performDownload(responseHandler)
    }
}
