package com.ralvirex.premiumapp3

/**
 * Request URLs. Each is read when a request is built, so the server setting below takes effect for
 * every request made after it is set.
 */
object AppGlobals {

    /**
     * A system property of this name points the app at another server, such as the stand-in on
     * this machine ("http://127.0.0.1:8080"); without it BuildConfig's scheme and host are used.
     */
    const val SERVER_PROPERTY = "premiumapp3.server"

    val serverUrl: String
        get() = System.getProperty(SERVER_PROPERTY) ?: "${BuildConfig.HTTP_SCHEME}://${BuildConfig.TARGET_HOST}"

    private fun url(operation: String) = "$serverUrl/api/$operation"

    //region account
    //endregion account

    //region booking
    val searchBestOffer get() = url("SearchBestOfferPapp5")
    val validateNonPurseBookingAccount get() = url("ValidateNonPurseBookingAccount")
    val addressByQuery get() = url("AppGetAddressesByQuery")
    //endregion booking

    //region payments
    //endregion payments

    //region profile
    val deleteProfile get() = url("DeleteMyProfile")
    val updatePassword get() = url("UpdatePassword")
    //endregion profile
}
