package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Saves a place: a new one when it has no id yet, otherwise the one with that id.
 */
class SaveFavouriteAddress : BaseClass() {
    @SerializedName("SaveFavouriteAddressResult")
    var payload: Result? = null

    class Result {
        var isSuccess: Boolean = false
    }

    override val isSuccess: Boolean
        get() = super.isSuccess && payload?.isSuccess == true

    companion object {
        fun perform(favourite: FavouriteAddress, responseHandler: (SaveFavouriteAddress) -> Unit): Tasks.Deferred = performOnMain(
            Tasks.Builder().setUrl(AppGlobals.saveFavouriteAddress).setBody(
                mapOf(
                    "favouriteId" to favourite.favouriteId,
                    "category" to favourite.category.value,
                    "name" to favourite.name,
                    "address" to favourite.address,
                )
            ).build(SaveFavouriteAddress::class), responseHandler
        )
    }
}
