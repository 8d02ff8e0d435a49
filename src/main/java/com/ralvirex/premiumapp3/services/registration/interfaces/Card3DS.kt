/*
 * Value holding a card id paired with a URL and a body.
 */
package com.ralvirex.premiumapp3.services.registration.interfaces

data class Card3DS(val cardId: Long, val url: String, val body: String)
