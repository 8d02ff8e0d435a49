/*
 * Declares the first delete-account screen's actions; a class implementing both delete interfaces
 * serves cancel from either screen with one onDeleteCancelClicked.
 */
package com.ralvirex.premiumapp3.services.userprofile.interfaces

import com.ralvirex.premiumapp3.services.registration.interfaces.IBaseActionController

/**
 * The first delete-account screen's actions.
 */
interface IDeleteAccountActionController : IBaseActionController {
    fun onDeleteAccountBackClicked()
    fun onDeleteAccountClicked()
    fun onDeleteCancelClicked()
}
