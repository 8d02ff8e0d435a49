package com.ralvirex.premiumapp3.services.data

/**
 * A card to vault with PayPal, as PayPalController.register hands it on; expiry is "YYYY-MM".
 */
data class PayPalCreditCardData(
    val name: String,
    val cardNumber: String,
    val expiry: String,
    val cvv: String,
    val addressLine1: String,
    val addressLine2: String,
    val adminArea1: String,
    val adminArea2: String,
    val postcode: String,
    val countryCode: String,
)
