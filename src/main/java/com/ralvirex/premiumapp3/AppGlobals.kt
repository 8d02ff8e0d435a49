/*
 * Builds every server endpoint address the app calls from one base address and a fixed operation
 * name. serverUrl chooses the base each time it is read, url adds the api path and the operation,
 * and each property below is a getter that calls url again, so nothing is cached. A URL string
 * that a caller has already built and kept still holds the base that was current when it was
 * built. The regions only group the getters by area and do not change any address.
 */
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

    /**
     * The property is used exactly as given, with no check of its scheme and no trimming of a
     * trailing slash. So it must hold the full scheme and host. System.getProperty returns null
     * only when the property is unset, and only then does the elvis fallback apply.
     */
    val serverUrl: String
        get() = System.getProperty(SERVER_PROPERTY) ?: "${BuildConfig.HTTP_SCHEME}://${BuildConfig.TARGET_HOST}"

    /**
     * This is the one place that defines the path shape: for "Login" the result is serverUrl
     * followed by "/api/Login". The operation goes in verbatim, so its spelling and case must
     * match the server's operation name.
     */
    private fun url(operation: String) = "$serverUrl/api/$operation"

    //region account
    val checkForceUpdate get() = url("CheckForceUpdate")
    val getMyProfile get() = url("GetMyProfile")
    val legacyLogin get() = url("LegacyLogin")
    val login get() = url("Login")
    val oAuthLogin get() = url("OAuthLogin")
    val updateOAuth get() = url("UpdateOAuth")
    val updateOAuthName get() = url("UpdateOAuthName")
    val register get() = url("Register")
    val otpRegister get() = url("OTPRegister")
    val confirmEmail get() = url("ConfirmEmail")
    val confirmTelephone get() = url("ConfirmTelephone")
    val sendOTPCode get() = url("SendOTPCode")
    val confirmOTPCode get() = url("ConfirmOTPCode")
    val verifyPhone get() = url("VerifyPhone")
    val sendForgotPasswordCodeEmail get() = url("SendForgotPasswordCodeEmail")
    val confirmForgotPasswordCodeEmail get() = url("ConfirmForgotPasswordCodeEmail")
    /**
     * The getter name differs from the operation. This returns the URL of
     * GetPasswordValidationRegex, not a pattern itself.
     */
    val passwordValidationRegex get() = url("GetPasswordValidationRegex")
    val registerDeviceForToken get() = url("RegisterDeviceForToken")
    val unRegisterDeviceForToken get() = url("UnRegisterDeviceForToken")
    //endregion account

    //region booking
    val searchBestOffer get() = url("SearchBestOfferPapp5")
    val validateNonPurseBookingAccount get() = url("ValidateNonPurseBookingAccount")
    /**
     * Operation names can carry prefixes that the getter names drop, as with
     * AppGetAddressesByQuery here. To match a server operation, search for the quoted string, not
     * the property name.
     */
    val addressByQuery get() = url("AppGetAddressesByQuery")
    val appEventsForUser get() = url("GetAppEventsForUser")
    val appBookingById get() = url("GetAppBookingById")
    val appBookingList get() = url("GetAppBookingList")
    val cancelBooking get() = url("CancelBooking")
    val rateBooking get() = url("RateBooking")
    val payForBooking get() = url("PayForBooking")
    val recentAddresses get() = url("GetRecentAddresses")
    val recentAddressesForLocation get() = url("GetRecentAddressesForLocation")
    val favouriteAddresses get() = url("GetFavouriteAddresses")
    val saveFavouriteAddress get() = url("SaveFavouriteAddress")
    val vehicleMarkers get() = url("GetVehicleMarkers")
    val vehicleImage get() = url("GetVehicleImage")
    val driverImage get() = url("GetDriverImage")
    val vehicleMarkerIcon get() = url("GetVehicleMarkerIcon")
    //endregion booking

    //region payments
    val getPaymentMethods get() = url("GetPaymentMethods")
    val setDefaultPaymentMethod get() = url("SetDefaultPaymentMethod")
    val saveCreditCard get() = url("SaveCreditCard")
    val confirmCreditCard get() = url("ConfirmCreditCard")
    /** Where the 3-D Secure and PayPal approval pages send the customer back to the app. */
    val paymentReturn get() = url("PaymentReturn")
    val payPalOAuthToken get() = url("GetPayPalOAuthToken")
    val savePayPalAccount get() = url("SavePayPalAccount")
    val checkPayPalAccount get() = url("CheckPayPalAccount")
    val confirmPayPalAccount get() = url("ConfirmPayPalAccount")
    val savePayPalAccountUsingToken get() = url("SavePayPalAccountUsingToken")
    val savePayPalCreditCard get() = url("SavePayPalCreditCard")
    val checkPayPalCreditCard get() = url("CheckPayPalCreditCard")
    val confirmPayPalCreditCard get() = url("ConfirmPayPalCreditCard")
    val savePayPalCreditCardUsingToken get() = url("SavePayPalCreditCardUsingToken")
    //endregion payments

    //region profile
    val deleteProfile get() = url("DeleteMyProfile")
    val updatePassword get() = url("UpdatePassword")
    val loyaltyCardTransactions get() = url("GetLoyaltyCardTransactions")
    val saveProfile get() = url("SaveProfile")
    val changePassword get() = url("ChangePassword")
    val uploadPassengerImage get() = url("UploadPassengerImage")
    val passengerImage get() = url("GetPassengerImage")
    //endregion profile
}
