/*
 * The pickup-date screen with isFlight switched on, so it also shows and saves the flight number;
 * show pushes it under its own tag.
 */
package com.ralvirex.premiumapp3.ui.fragments

import com.ralvirex.premiumapp3.services.PresentationController

class SelectFlightPickupFragment : SelectPickupDateFragment() {
    override val isFlight = true

    companion object {
        fun show() = PresentationController.show(SelectFlightPickupFragment(), "SelectFlightPickupFragment")
    }
}
