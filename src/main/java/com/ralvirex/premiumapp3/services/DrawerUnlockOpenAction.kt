/*
 * Unlocks the drawer; a null drawer manager makes this do nothing.
 */
package com.ralvirex.premiumapp3.services

internal object DrawerUnlockOpenAction : () -> Unit {
    override fun invoke() {
        PresentationController.drawerManager?.unlock()
    }
}
