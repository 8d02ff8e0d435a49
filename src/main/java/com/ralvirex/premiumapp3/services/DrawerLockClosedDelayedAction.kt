/*
 * Asks the drawer manager to lock the drawer after the given delay.
 */
package com.ralvirex.premiumapp3.services

internal class DrawerLockClosedDelayedAction(private val delay: Long) : () -> Unit {
    override fun invoke() {
        PresentationController.drawerManager?.lockDrawerDelayed(delay)
    }
}
