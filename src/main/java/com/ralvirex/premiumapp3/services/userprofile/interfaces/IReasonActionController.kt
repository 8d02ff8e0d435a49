/*
 * Declares the two callbacks the reason-for-leaving screen calls: going back, and picking a reason
 * by its text.
 */
package com.ralvirex.premiumapp3.services.userprofile.interfaces

import com.ralvirex.premiumapp3.services.registration.interfaces.IBaseActionController

/**
 * The reason-for-leaving screen's actions; the reasons go to the server with the deletion.
 */
interface IReasonActionController : IBaseActionController {
    fun onReasonBackClicked()
    fun onReasonClicked(reason: String)
}
