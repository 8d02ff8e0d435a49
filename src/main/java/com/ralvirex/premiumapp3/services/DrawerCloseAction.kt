/*
 * Closes the drawer; a null drawer manager makes this do nothing.
 */
package com.ralvirex.premiumapp3.services

internal object DrawerCloseAction : () -> Unit {
    override fun invoke() {
        PresentationController.drawerManager?.closeDrawer()
    }
}
