/*
 * Holds the payment settings that Gson reads from JSON under the capitalised names in the
 * annotations; environment and configuration pack may be absent.
 */
package com.ralvirex.premiumapp3.services.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PaymentDetails(
    @SerializedName("Environment")
    val environment: Environment?,
    @SerializedName("Currency")
    val currency: String,
    @SerializedName("TestTransactionAmount")
    val testTransactionAmount: Float,
    @SerializedName("ConfigurationPack")
    val configurationPack: String?
) : Serializable
