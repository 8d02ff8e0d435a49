/*
 * A plain holder filled by the login flow. The sign-in type is fixed once the object is made,
 * while email, country and both phone forms stay mutable and default to null.
 */
package com.ralvirex.premiumapp3.services

/**
 * How the user last signed in, kept in preferences so the previous-login page can offer it again.
 * phone is the international number and formattedPhone the same number without its dialling code.
 */
class LoginDetails(
    loginType: ProfileController.LoginType,
    email: String? = null,
    countryID: String? = null,
    phone: String? = null,
    formattedPhone: String? = null
) {
    val type: ProfileController.LoginType = loginType
    var email: String? = email
    var countryId: String? = countryID
    var phoneNumber: String? = phone
    var phoneNumberNoDialCode: String? = formattedPhone
}
