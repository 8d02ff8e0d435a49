/*
 * Maps the Sandbox and Production strings Gson reads to the two constants.
 */
package com.ralvirex.premiumapp3.services.data

import com.google.gson.annotations.SerializedName

/**
 * The card provider's environment that PaymentDetails names: its test system or the live one.
 */
enum class Environment {
    @SerializedName("Sandbox") SANDBOX,
    @SerializedName("Production") PRODUCTION,
}
