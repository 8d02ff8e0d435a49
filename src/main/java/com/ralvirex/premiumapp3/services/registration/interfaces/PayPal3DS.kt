package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.feeddata.PayPalLink

/**
 * Holds paypal 3DS data
 */
data class PayPal3DS
(
    /** status link */
    val statusLink: PayPalLink,

    /** confirmation link */
    val confirmLink: PayPalLink,

    /** expiry date of the credit card */
    val expiryDate: String,

    /** load url */
    val loadUrl: String,
)
