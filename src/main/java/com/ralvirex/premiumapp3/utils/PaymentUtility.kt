package com.ralvirex.premiumapp3.utils

import com.ralvirex.premiumapp3.services.SettingsController

/**
 * Prices as the passenger reads them.
 */
object PaymentUtility {

    /**
     * The price in the currency (or the default one), e.g. "£12.50"; an empty text when there is no
     * price to show.
     */
    fun getFormattedPrice(currency: String?, price: Double?): String =
        price?.let { SettingsController.getCurrencyFormattedString(currency, it) } ?: ""
}
