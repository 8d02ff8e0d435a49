/*
 * Declares the last delete-account screen's three buttons, back, confirm and cancel, each reported
 * to the controller.
 */
package com.ralvirex.premiumapp3.services.userprofile.interfaces

import com.ralvirex.premiumapp3.services.registration.interfaces.IBaseActionController

/**
 * The last delete-account screen's actions: confirming verifies the user, then deletes.
 */
interface IAreYouSureActionController : IBaseActionController {
    fun onAreYouSureBackClicked()
    fun onAreYouSureClicked()
    fun onDeleteCancelClicked()
}
