package com.ralvirex.premiumapp3.services.data

/**
 * A country the app serves: the server's id for it, its ISO code, its name and its dialling code
 * without the plus sign.
 */
data class CountryEntry(
    val countryId: String,
    val isoCode: String,
    val name: String,
    val dialCode: String
)
