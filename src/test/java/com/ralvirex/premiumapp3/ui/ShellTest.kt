/*
 * Drives the signed-in activity through its shared chrome: the navigation drawer and its rows, the
 * message, terms and camera dialogs, the toast, the back key and the outgoing intents. Each test
 * seeds accounts on the test server and launches the activity. It then acts through the same
 * PresentationController and event calls the app uses, and checks visible texts, fragment tags and
 * the intents Robolectric records. Signing in goes through an auto-login token set before launch,
 * so tests start on the current-location screen without the login pages. Back presses go through
 * the dispatcher and are always followed by settle() before anything is checked.
 */
package com.ralvirex.premiumapp3.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.gson.Gson
import com.ralvirex.premiumapp3.AppTest
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.adapters.DrawerRecyclerAdapter
import com.ralvirex.premiumapp3.ui.dialogs.CameraBottomSheetDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment.DialogStyle
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The activity's shell: the drawer and its menu, the dialogs, the toast, back and the intents.
 */
class ShellTest : AppTest() {
    /**
     * Read afresh on every access from the current activity's DrawerLayout, so it reflects the
     * drawer as it is after each settle; only the start-edge drawer counts.
     */
    private val drawerOpen get() = activity.findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START)

    /**
     * Seeds an account with a first and last name, then stores a new session as the auto-login
     * token before launch so the app signs itself in; waiting for CurrentLocationFragment means
     * every caller starts from the home screen.
     */
    private fun signIn() {
        server.accounts.addAccount("ann@example.com", "Secret123", "Ann", "Lee")
        PreferencesController.autoLoginToken = server.newSession("ann@example.com")
        launch()
        waitForScreen<CurrentLocationFragment>()
    }

    /**
     * Goes through the OnBackPressedDispatcher rather than a key event, so the back callbacks the
     * app registered are asked in their own order; settle() follows so the dismissal has taken
     * effect before the caller asserts.
     */
    private fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
    }

    @Test
    fun drawerRowOpensItsScreen() {
        signIn()
        PresentationController.drawerOpen()
        settle()
        // The drawer header shows the signed-in user's first and last names joined by a space.
        assertTrue(texts().contains("Ann Lee"))

        click("Favourites")
        waitForScreen<FavouritesListFragment>()
        waitForText("Add address")
        settle()
        // Choosing a row closes the drawer, and no loading overlay is left behind once the list
        // has loaded.
        assertFalse(drawerOpen)
        assertFalse(PresentationController.hasFragmentByTag("LoadingFragment"))
    }

    @Test
    fun favouritesSaveASearchedAddressUnderHome() {
        signIn()
        PresentationController.drawerOpen()
        settle()
        click("Favourites")
        waitForScreen<FavouritesListFragment>()
        waitForText("Add address")
        click("Add address")
        type(R.id.favouritesSearch, "piccadilly")
        // The short place name shows up first, but the row clicked carries the full address line.
        waitForText("Manchester Piccadilly Station")
        click("Manchester Piccadilly Station, Manchester M1 2QF")
        // Home, first in the list, now holds the station; Work still asks for an address.
        waitFor("Home saved") { texts().indexOf("Manchester Piccadilly Station, Manchester M1 2QF").let { it >= 0 && it < texts().indexOf("Add address") } }
        back()
        waitForScreen<CurrentLocationFragment>()
        waitFor("the Home row") { "Home: Manchester Piccadilly Station, Manchester M1 2QF" in texts() }
    }

    @Test
    fun drawerOpensOnlyWhenSignedIn() {
        launch()
        // Without an auto-login token nobody is signed in, so this request to open the drawer is
        // ignored.
        PresentationController.drawerOpen()
        settle()
        assertFalse(drawerOpen)
    }

    @Test
    fun menuFollowsTheLoyaltyAndOnboardingSettings() {
        signIn()
        PresentationController.drawerOpen()
        settle()
        // With the settings as loaded, the loyalty rows and the driver and help rows are all
        // listed.
        assertTrue(texts().containsAll(listOf("Rewards", "Drive with us", "Help")))

        // loadedSettings is private state of the SettingsController object, so reflection swaps in
        // one parsed from JSON that sets only loyaltyEnabled to false.
        val settings = SettingsController::class.java.getDeclaredField("loadedSettings").apply { isAccessible = true }
        try {
            settings.set(SettingsController, Gson().fromJson("{\"loyaltyEnabled\": false}", settings.type))
            // The drawer is closed and opened again so its menu is built from the changed
            // settings.
            PresentationController.drawerClose()
            settle()
            PresentationController.drawerOpen()
            settle()
            assertTrue(texts().containsAll(listOf("Your rides", "Wallet", "Favourites")))
            // Both the rewards row and the driver row vanish once loyalty is off.
            assertFalse(texts().any { it == "Rewards" || it == "Drive with us" })
        } finally {
            // Putting null back keeps the override from reaching later tests that share the
            // singleton, even when an assertion above has failed.
            settings.set(SettingsController, null)
        }
    }

    @Test
    fun backTakesTheSheetThenTheDialogsThenTheDrawerThenTheScreen() {
        signIn()
        // Opens favourites straight from the drawer row's handler, so a screen sits under every
        // overlay and the last back has a screen to pop.
        DrawerRecyclerAdapter.ViewHolder.openFavourites()
        waitForScreen<FavouritesListFragment>()
        var dismissed = false
        // Layers are stacked bottom to top as drawer, terms dialog, message dialog, camera sheet;
        // each back below must remove only the topmost one.
        PresentationController.drawerOpen()
        PresentationController.showTermsUpdateDialogFragment()
        // dismissAction records whether closing the dialog by back runs its dismiss callback.
        EVENT_UI_SHOW_MESSAGE_DIALOG("Title", "Body", dismissAction = { dismissed = true })
        PresentationController.showCameraOptions(false)
        settle()

        back()
        assertFalse(PresentationController.hasFragmentByTag("CameraBottomSheetDialogFragment"))
        assertTrue(PresentationController.isMessageDialogShowing)
        // The second back closes the message dialog through its dismiss path while the terms
        // dialog beneath stays open.
        back()
        assertTrue(dismissed)
        assertTrue(texts().contains("Our terms have changed"))
        back()
        assertFalse(texts().contains("Our terms have changed"))
        assertTrue(drawerOpen)
        back()
        assertFalse(drawerOpen)
        assertTrue(screen is FavouritesListFragment)
        // With every overlay gone, back pops the favourites screen and home returns.
        back()
        waitForScreen<CurrentLocationFragment>()
    }

    @Test
    fun messageDialogRunsItsButtonsAction() {
        launch()
        var chosen = ""
        // TWO_BUTTON shows both labels; the callback given as button2Confirmation belongs to the
        // second label, No.
        EVENT_UI_SHOW_MESSAGE_DIALOG("Cancel ride?", "The driver is on the way.", "Yes", "No", DialogStyle.TWO_BUTTON,
            button2Confirmation = { chosen = "no" })
        settle(100)
        assertTrue(texts().containsAll(listOf("Cancel ride?", "The driver is on the way.", "Yes")))
        click("No")
        assertEquals("no", chosen)
        // The button both runs its action and closes the dialog.
        assertFalse(PresentationController.isMessageDialogShowing)
    }

    @Test
    fun termsDialogRecordsTheAcceptedVersion() {
        signIn()
        PresentationController.showTermsUpdateDialogFragment()
        waitForText("Our terms have changed")
        click("Accept")
        // Accepting is recorded on the server's profile as terms version 1.
        waitFor("the accepted terms") { server.accounts.profileOf("ann@example.com")!!.termsVersionAccepted == 1 }
    }

    @Test
    fun pictureFromTheGalleryIsSavedAsTheProfileImage() {
        signIn()
        // An 8x8 PNG in the cache directory gives the picker result a real file for the app to
        // read and upload.
        val picture = File(activity.cacheDir, "picked.png")
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        PresentationController.showCameraOptions(true)
        settle(100)
        // The sheet is found by the tag it is shown under, so the click reaches the gallery row
        // inside its dialog.
        val sheet = activity.supportFragmentManager.findFragmentByTag("CameraBottomSheetDialogFragment") as CameraBottomSheetDialogFragment
        sheet.requireDialog().findViewById<View>(R.id.galleryOption).performClick()
        // Robolectric records the picker launch instead of running it; the recorded intent is then
        // answered with the file's URI, as if the user had picked it.
        val gallery = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        waitFor("the uploaded picture") { server.accounts.profileOf("ann@example.com")!!.image != null }
        // Once the upload is done the sheet has been removed.
        assertFalse(sheet.isAdded)
    }

    @Test
    fun toastShowsItsTextsForItsDuration() {
        launch()
        // Title, body, background colour and a duration of 2000; the later settle(3000) runs past
        // that duration, after which the text is gone.
        EVENT_UI_SHOW_TOAST("Driver found", "Your driver is on the way", R.color.blue_message, 2000)
        settle(100)
        assertTrue(texts().containsAll(listOf("Driver found", "Your driver is on the way")))
        settle(3000)
        assertFalse(texts().contains("Driver found"))
    }

    @Test
    fun eachIntentCarriesItsActionAndData() {
        launch()
        // Each call takes the next recorded started activity from the application's queue, so the
        // intents are checked in the order they were sent.
        val next = { shadowOf(activity.application).nextStartedActivity }
        PresentationController.callTelephoneNumber("01619876543")
        next().let {
            // A dial intent with the number as a tel: URI opens the dialler without placing the
            // call.
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:01619876543", it.dataString)
        }

        PresentationController.sendEmail("help@example.com")
        // The e-mail intent is wrapped in a chooser, so the SENDTO intent is read back from the
        // chooser's EXTRA_INTENT.
        next().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.let {
            assertEquals(Intent.ACTION_SENDTO, it.action)
            assertEquals("mailto", it.scheme)
            assertEquals("help@example.com", it.data!!.schemeSpecificPart)
        }

        PresentationController.openWebPage("https://example.com/help")
        next().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://example.com/help", it.dataString)
        }

        PresentationController.showCustomTab("https://example.com/terms")
        // For the custom tab only the page address is checked.
        assertEquals("https://example.com/terms", next().dataString)

        // The store listing opens whatever URL ProfileController.updateUrl holds, so it is set
        // first.
        ProfileController.updateUrl = "https://example.com/store"
        PresentationController.showStoreListing()
        next().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://example.com/store", it.dataString)
        }

        // Play services are missing here: their error dialog offers to get them.
        PresentationController.showGoogleDialog()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
