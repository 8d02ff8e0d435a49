package com.ralvirex.premiumapp3.services

import android.content.Intent
import com.ralvirex.premiumapp3.AppTest
import com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.PreviousLoginPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * PresentationController's jobs that run through the *Action objects and the dispatchers: the
 * login page it returns to, the intents it sends out, and the own-code cases of the dispatchers.
 */
class PresentationIntentsTest : AppTest() {

    private fun nextIntent(): Intent = shadowOf(activity.application).nextStartedActivity

    @Test
    fun popToLoginShowsThePreviousLoginPageWhenItCan() {
        PreferencesController.previousLoginDetails = LoginDetails(ProfileController.LoginType.Email, "ann@example.com")
        launch()
        waitForScreen<PreviousLoginPageFragment>()
    }

    @Test
    fun eachIntentCarriesItsActionAndData() {
        launch()
        PresentationController.callTelephoneNumber("01619876543")
        nextIntent().let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:01619876543", it.dataString)
        }

        PresentationController.sendEmail("help@example.com")
        (nextIntent().getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.let {
            assertEquals(Intent.ACTION_SENDTO, it.action)
            assertEquals("mailto", it.scheme)
            assertEquals("help@example.com", it.data!!.schemeSpecificPart)
        }

        PresentationController.openWebPage("https://example.com/help")
        nextIntent().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://example.com/help", it.dataString)
        }

        PresentationController.showCustomTab("https://example.com/terms")
        assertEquals("https://example.com/terms", nextIntent().dataString)

        ProfileController.updateUrl = "https://example.com/store"
        PresentationController.showStoreListing()
        nextIntent().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://example.com/store", it.dataString)
        }

        // Play services are missing here: their error dialog offers to get them.
        PresentationController.showGoogleDialog()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun dispatchersOwnCodeCasesReachTheirMembers() {
        launch()
        IndexedRunnable(3).run()
        waitForScreen<FavouritesListFragment>()

        // The loading animation's first layer takes the colour itself, the later ones lighter shades.
        val primary = SettingsController.primaryColour
        assertEquals(primary, IndexedCallbacks(primary, 0).getValue(null))
        assertNotEquals(primary, IndexedCallbacks(primary, 4).getValue(null))
    }
}
