package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.services.wallets.PayPalController

internal const val LINK = "link"
internal const val CONFIRM_LINK = "confirmLink"
internal const val EXPIRY = "expiry"

/**
 * A PayPal request's body: the device's risk id from Magnes and the PayPal token go with each, so
 * PayPal can check who asks.
 */
internal fun payPalBody(vararg fields: Pair<String, Any?>): Map<String, Any?> {
    val token = if (PayPalController.hasAuthorizationToken()) PayPalController.authorizationToken else null
    return mapOf("clientMetadataId" to PayPalController.paypalClientMetaDataId, "accessToken" to token) + fields
}
