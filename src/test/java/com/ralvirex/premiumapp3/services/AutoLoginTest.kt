/*
 * Stores different sign-in data before launch and checks where startup ends. A server session
 * token leads home signed in. A refused token is cleared along with the legacy user name and
 * password. Legacy credentials that work are exchanged for a token. A minimum version above the
 * build stops at the update check. Each test seeds the server's accounts and PreferencesController
 * first.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.AppTest
import com.ralvirex.premiumapp3.BuildConfig
import com.ralvirex.premiumapp3.ui.MainActivity
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.LoginPageFragment
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The start: ProfileController.sendAutoLoginRequest with a stored token, legacy credentials or
 * neither, and the first screen it leads to.
 */
class AutoLoginTest : AppTest() {

    @Test
    fun storedTokenOfALiveSessionReachesHome() {
        server.accounts.addAccount("ann@example.com", "secret123", "Ann", "Lee")
        // newSession returns a token the server already holds for this account, so startup can
        // sign in without a password.
        PreferencesController.autoLoginToken = server.newSession("ann@example.com")

        launch()
        waitForScreen<CurrentLocationFragment>()

        assertTrue(ProfileController.isLoggedIn())
        assertEquals("Ann Lee", ProfileController.fullName)
        // Signed in, the device registers its messaging token for the user's notifications.
        val devices = server.accounts.profileOf("ann@example.com")!!.devices
        // Registration follows sign-in asynchronously, so the test waits for the server's device
        // set to fill before comparing.
        waitFor("the device token") { devices.isNotEmpty() }
        // The server must hold exactly one device entry: this device's messaging token.
        assertEquals(setOf(FirebaseMessaging.getInstance().token.result), devices)
    }

    @Test
    fun refusedTokenClearsTheStoredCredentialsAndShowsTheLoginPage() {
        // No account exists and the server has no session for this token. Both the token and the
        // legacy credentials end cleared, and the login page shows.
        PreferencesController.autoLoginToken = "no-such-session"
        PreferencesController.legacyLoginUserName = "ann@example.com"
        PreferencesController.legacyLoginPassword = "secret123"

        launch()
        waitForScreen<LoginPageFragment>()

        assertFalse(ProfileController.isLoggedIn())
        assertEquals("", PreferencesController.autoLoginToken)
        assertFalse(PreferencesController.hasLegacyLoginCredentials())
    }

    @Test
    fun legacyCredentialsSignInAndAreReplacedByAToken() {
        server.accounts.addAccount("bob@example.com", "secret123")
        PreferencesController.legacyLoginUserName = "bob@example.com"
        PreferencesController.legacyLoginPassword = "secret123"

        launch()
        waitForScreen<CurrentLocationFragment>()

        assertFalse(PreferencesController.hasLegacyLoginCredentials())
        // sessions maps each token to its user, so this holds only if the stored token is one the
        // server issued for this account.
        assertEquals("bob@example.com", server.sessions[PreferencesController.autoLoginToken])
    }

    /**
     * The update prompt is a dialog over the loading screen, so no screen shows: the activity is
     * started here rather than by launch().
     */
    @Test
    fun forcedUpdateRecordsItsUrl() {
        // Setting the minimum one above the build's version code makes the running app too old.
        server.accounts.minimumVersionCode = BuildConfig.VERSION_CODE + 1

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            waitFor("the update check") { ServiceController.isUpdateRequired }
            assertEquals(server.accounts.storeUrl, ProfileController.updateUrl)
            assertFalse(ProfileController.isLoggedIn())
        } finally {
            // This is in finally so this activity is torn down even when an assertion fails, since
            // stopApp only handles the controller that launch() sets.
            controller.pause().stop().destroy()
        }
    }
}
