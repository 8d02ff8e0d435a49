/*
 * Lists the card providers the settings can name; Gson must match the file's string exactly to a
 * SerializedName, and an unrecognised name gives null.
 */
package com.ralvirex.premiumapp3.services.data

import com.google.gson.annotations.SerializedName

/**
 * The card provider that the settings name; None means the app takes no cards.
 */
enum class CreditCardProvider {
    @SerializedName("None") None,
    @SerializedName("JudoPay") JudoPay,
    @SerializedName("MyPOS") MyPOS,
    @SerializedName("Opayo") Opayo,
    @SerializedName("PayPal") PayPal,
    @SerializedName("Custom") Custom;

    val isNone: Boolean
        get() = this == None
}
