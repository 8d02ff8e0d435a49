/*
 * Opens the drawer only for a logged-in profile; otherwise it records an exception to Crashlytics
 * instead of opening.
 */
package com.ralvirex.premiumapp3.services

internal object DrawerOpenAction : () -> Unit {
    override fun invoke() {
        if (!ProfileController.isLoggedIn()) {
            CrashlyticsController.recordException(Exception("Attempt to open drawer while not Logged in"))
        } else {
            PresentationController.drawerManager?.openDrawer()
        }
    }
}
