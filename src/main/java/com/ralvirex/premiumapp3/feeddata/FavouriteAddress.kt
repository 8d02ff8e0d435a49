/*
 * Holds a saved place with its category, name and address; its helpers tell apart Home, Work and
 * places that still have no address.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * A place the passenger saved under a name. Home and Work are one each; a placeholder made from a
 * category alone is named after it and has no address yet.
 */
class FavouriteAddress(
    var category: Category = Category.Custom,
    var favouriteId: String? = null,
    var name: String? = category.takeUnless { it == Category.Custom }?.name,
    var address: AppAddress? = null,
) {
    /**
     * The server sends the category as its number. Home and Work sort ahead of the others.
     */
    enum class Category(val value: Int) {
        /**
         * Gson maps the server's number strings to these constants: Home is 1, Work is 2 and
         * Custom is 3.
         */
        @SerializedName("3")
        Custom(3),

        @SerializedName("1")
        Home(1),

        @SerializedName("2")
        Work(2),
    }

    val addressText: String?
        get() = address?.displayText

    fun isHome() = category == Category.Home
    fun isWork() = category == Category.Work
    // True for a placeholder whose address is not yet set.
    fun isEmpty() = address == null
}
