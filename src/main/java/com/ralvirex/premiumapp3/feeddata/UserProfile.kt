/*
 * Holds the signed-in user's profile and builds the full name from its parts.
 */
package com.ralvirex.premiumapp3.feeddata

/**
 * The signed-in user's profile as the server sends it. userName is the user's e-mail address and
 * telephone the international number (dialling code and digits, no '+'); verificationMethods holds
 * the ProfileController bit flags of the ways the user can prove who they are.
 */
class UserProfile {
    var userId: Int? = null
    var userName: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var telephone: String? = null
    var countryId: String? = null
    /**
     * Null when the server sends no flags.
     */
    var verificationMethods: Int? = null
    var marketingAllowed: Boolean = false
    var termsVersionAccepted: Int? = null
    var canPayCreditCard: Boolean = false

    /**
     * Skips a missing part: first name "Ann" with no last name gives "Ann", and both missing give
     * an empty string.
     */
    val fullName: String
        get() = listOfNotNull(firstName, lastName).joinToString(" ")
}
