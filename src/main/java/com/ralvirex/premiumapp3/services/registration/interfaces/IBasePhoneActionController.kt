/*
 * Stores a phone number without dial code; userPhoneNumber is rebuilt from it and userCountryID on
 * each read.
 */
package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.utils.FormatUtility

interface IBasePhoneActionController : ICountryActionController {
    var userPhoneNumberWithoutDialCode: String?
    val userPhoneNumber: String
        get() = FormatUtility.createInternationalPhoneNumber(userCountryID, userPhoneNumberWithoutDialCode)
}
