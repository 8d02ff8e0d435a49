/*
 * Reuses AddCardFragment as it stands, changing only its tag and setting takesCardDetails to
 * false.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

/**
 * Adding a card with MyPOS: the app sends the billing address and country, and MyPOS's own page
 * takes the card.
 */
class AddMyPosCardFragment : AddCardFragment() {

    override val fragmentTag: String
        get() = "AddMyPosCardFragment"

    override val takesCardDetails = false
}
