package com.ralvirex.premiumapp3.ui

import androidx.core.view.GravityCompat
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.AppTest
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment.DialogStyle
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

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
    fun toastShowsItsTextsForItsDuration() {
        signIn()
        EVENT_UI_SHOW_TOAST("Driver found", "Your driver is on the way", R.color.blue_message, 2000)
        settle(100)
        assertTrue(texts().containsAll(listOf("Driver found", "Your driver is on the way")))
        settle(3000)
        assertFalse(texts().contains("Driver found"))
    }
}
