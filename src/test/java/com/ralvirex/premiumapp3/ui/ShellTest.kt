package com.ralvirex.premiumapp3.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ralvirex.premiumapp3.AppTest
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.adapters.DrawerRecyclerAdapter
import com.ralvirex.premiumapp3.ui.dialogs.CameraBottomSheetDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment.DialogStyle
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.UserProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The activity's shell: the drawer and its menu, the message dialog, the toast and back.
 */
class ShellTest : AppTest() {
    private val drawer: DrawerLayout
        get() = activity.findViewById(R.id.drawerLayout)

    /**
     * Moves the drawer to the end of its slide: drawing moves it, and Robolectric doesn't draw.
     */
    private fun slideDrawer() = repeat(10) {
        drawer.computeScroll()
        settle(50)
    }

    /**
     * Taps the drawer row with this label (the row, not its label, takes the tap).
     */
    private fun clickRow(label: String) {
        val rows = activity.findViewById<RecyclerView>(R.id.drawerList)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.rowItem).text.toString() == label }.performClick()
        settle(100)
    }

    private fun signIn() {
        server.accounts.addAccount("ann@example.com", "Secret123", "Ann", "Lee")
        PreferencesController.autoLoginToken = server.newSession("ann@example.com")
        launch()
        waitForScreen<CurrentLocationFragment>()
    }

    @Test
    fun drawerRowOpensItsScreen() {
        signIn()
        PresentationController.drawerOpen()
        slideDrawer()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        assertTrue(texts().contains("Ann Lee"))

        clickRow("Favourites")
        waitForScreen<FavouritesListFragment>()
        waitForText("Add address")
        slideDrawer()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(PresentationController.hasFragmentByTag("LoadingFragment"))

        click(R.id.drawerUserName)
        waitForScreen<UserProfileFragment>()
    }

    @Test
    fun drawerOpensOnlyWhenSignedIn() {
        launch()
        PresentationController.drawerOpen()
        slideDrawer()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun menuFollowsTheLoyaltyAndOnboardingSettings() {
        signIn()
        PresentationController.drawerOpen()
        slideDrawer()
        val rows = { (activity.findViewById<RecyclerView>(R.id.drawerList).adapter as DrawerRecyclerAdapter).itemCount }
        assertEquals(6, rows())
        assertTrue(texts().containsAll(listOf("Rewards", "Drive with us", "Help")))

        val settings = SettingsController::class.java.getDeclaredField("loadedSettings").apply { isAccessible = true }
        try {
            settings.set(SettingsController, Gson().fromJson("{\"loyaltyEnabled\": false}", settings.type))
            PresentationController.drawerClose()
            slideDrawer()
            PresentationController.drawerOpen()
            slideDrawer()
            assertEquals(3, rows())
            assertFalse(texts().any { it == "Rewards" || it == "Drive with us" })
        } finally {
            settings.set(SettingsController, null)
        }
    }

    @Test
    fun backHidesTheDialogThenClosesTheDrawerThenLeavesTheScreen() {
        signIn()
        DrawerRecyclerAdapter.ViewHolder.openFavourites()
        waitForScreen<FavouritesListFragment>()
        PresentationController.drawerOpen()
        slideDrawer()
        EVENT_UI_SHOW_MESSAGE_DIALOG("Title", "Body")
        settle(100)

        activity.onBackPressedDispatcher.onBackPressed()
        slideDrawer()
        assertFalse(PresentationController.isMessageDialogShowing)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))

        activity.onBackPressedDispatcher.onBackPressed()
        slideDrawer()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertTrue(screen is FavouritesListFragment)

        activity.onBackPressedDispatcher.onBackPressed()
        waitForScreen<CurrentLocationFragment>()
    }

    @Test
    fun messageDialogRunsItsButtonActionAndBackHidesIt() {
        signIn()
        var chosen = ""
        EVENT_UI_SHOW_MESSAGE_DIALOG("Cancel ride?", "The driver is on the way.", "Yes", "No", DialogStyle.TWO_BUTTON,
            button2Confirmation = { chosen = "no" }, dismissAction = { chosen = "dismissed" })
        settle(100)
        assertTrue(texts().containsAll(listOf("Cancel ride?", "The driver is on the way.", "Yes", "No")))

        click("No")
        assertEquals("no", chosen)
        assertFalse(PresentationController.isMessageDialogShowing)

        EVENT_UI_SHOW_MESSAGE_DIALOG("Cancel ride?", "The driver is on the way.", dismissAction = { chosen = "dismissed" })
        settle(100)
        activity.onBackPressedDispatcher.onBackPressed()
        settle(100)
        assertEquals("dismissed", chosen)
        assertFalse(texts().contains("Cancel ride?"))
    }

    @Test
    fun termsDialogRecordsTheAcceptedVersionAndBackHidesADialog() {
        signIn()
        PresentationController.showTermsUpdateDialogFragment()
        waitForText("Our terms have changed")
        activity.onBackPressedDispatcher.onBackPressed()
        settle(100)
        assertFalse(texts().contains("Our terms have changed"))

        PresentationController.showTermsUpdateDialogFragment()
        waitForText("Our terms have changed")
        click("Accept")
        waitFor("the accepted terms") { server.accounts.profileOf("ann@example.com")!!.termsVersionAccepted == 1 }
    }

    @Test
    fun pictureFromTheGalleryIsSavedAsTheProfileImage() {
        signIn()
        val picture = File(activity.cacheDir, "picked.png")
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        PresentationController.showCameraOptions(true)
        settle(100)
        val sheet = activity.supportFragmentManager.findFragmentByTag("CameraBottomSheetDialogFragment") as CameraBottomSheetDialogFragment
        sheet.requireDialog().findViewById<View>(R.id.galleryOption).performClick()
        val gallery = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        waitFor("the uploaded picture") { server.accounts.profileOf("ann@example.com")!!.image != null }
        assertFalse(sheet.isAdded)
    }

    @Test
    fun backDismissesTheCameraSheetFirst() {
        signIn()
        EVENT_UI_SHOW_MESSAGE_DIALOG("Title", "Body")
        PresentationController.showCameraOptions(false)
        settle(100)
        activity.onBackPressedDispatcher.onBackPressed()
        settle(100)
        assertFalse(PresentationController.hasFragmentByTag("CameraBottomSheetDialogFragment"))
        assertTrue(PresentationController.isMessageDialogShowing)
    }

    @Test
    fun toastShowsItsTextsForItsDuration() {
        signIn()
        EVENT_UI_SHOW_TOAST("Driver found", "Your driver is on the way", R.color.blue_message, 2000)
        settle(100)
        assertTrue(texts().containsAll(listOf("Driver found", "Your driver is on the way")))
        settle(3000)
        assertFalse(texts().contains("Driver found"))
    }
}
