/*
 * Formatting helpers with no state of their own except the shared decimalFormat; the phone helper
 * takes the dial code from SettingsController.
 */
package com.ralvirex.premiumapp3.utils

import com.ralvirex.premiumapp3.services.SettingsController
import java.math.BigInteger
import java.security.MessageDigest
import java.text.DecimalFormat

object FormatUtility {

    /**
     * Whole numbers without decimals, others with up to two, e.g. 1200 or 12.5.
     */
    val decimalFormat = DecimalFormat("#,##0.##")

    /**
     * The international form the server keeps a phone number in: the country's dialling code then
     * the national number without its leading zeros, digits only. "07700 900123" in the UK gives
     * "447700900123".
     */
    fun createInternationalPhoneNumber(countryId: String?, numberWithoutDialCode: String?): String {
        // Non-digits such as spaces, dashes or a "+" are dropped before the leading zeros are
        // trimmed; a null number yields only the dial code.
        val digits = numberWithoutDialCode.orEmpty().filter { it.isDigit() }.trimStart('0')
        // A null country id adds no dial code, leaving just the national digits.
        val dialCode = countryId?.let { SettingsController.getDialCodeFromCountryID(it) }.orEmpty()
        return dialCode + digits
    }

    /**
     * The hex MD5 of a string, or null for null.
     */
    fun getMD5String(text: String?): String? = text?.let {
        val digest = MessageDigest.getInstance("MD5").digest(it.toByteArray(Charsets.UTF_8))
        // BigInteger(1, ...) keeps the value positive and %032x pads it with zeros, so the result
        // is always 32 lower-case hex characters.
        String.format("%032x", BigInteger(1, digest))
    }
}
