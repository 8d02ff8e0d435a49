/*
 * Regex checks for the email and telephone text that users type.
 */
package com.ralvirex.premiumapp3.utils

object ValidationUtility {
    private val emailPattern = Regex("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
    /**
     * "+44 (0) 20" fits this pattern but has only five digits, so isTelephoneNumber rejects it;
     * the input is not trimmed first.
     */
    private val telephonePattern = Regex("^\\+?[0-9 ()-]{6,20}$")

    /**
     * Leading and trailing spaces are trimmed before matching.
     */
    fun isValidEmail(email: String?): Boolean = email != null && emailPattern.matches(email.trim())

    /**
     * Digits with optional spaces, brackets, dashes and a leading plus, and at least six digits.
     */
    fun isTelephoneNumber(telephone: String?): Boolean =
        telephone != null && telephonePattern.matches(telephone) && telephone.count { it.isDigit() } >= 6
}
