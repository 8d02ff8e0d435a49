package com.ralvirex.premiumapp3.ui.fragments

import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.AppTest
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.LoyaltyController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.ProfileController
import org.junit.Test

/**
 * The rewards screen, opened from the drawer, shows the loyalty balance the server holds.
 */
class RewardsTest : AppTest() {

    private fun signIn() {
        server.accounts.addAccount("ann@example.com", "Secret123")
        PreferencesController.autoLoginToken = server.newSession("ann@example.com")
        launch()
        waitFor("signed in") { ProfileController.isLoggedIn() }
    }

    /** Opens the drawer and taps its Rewards row; Robolectric doesn't draw, so the slide is stepped. */
    private fun openRewards() {
        click("Menu")
        repeat(10) { activity.findViewById<DrawerLayout>(R.id.drawerLayout).computeScroll(); settle(50) }
        val rows = activity.findViewById<RecyclerView>(R.id.drawerList)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.rowItem).text.toString() == "Rewards" }.performClick()
        settle(500)
    }

    @Test
    fun drawerOpensThePointsBalance() {
        server.loyalty.award("ann@example.com", 12.6)
        signIn()
        openRewards()
        waitForScreen<RewardsFragment>()
        waitForText("Your balance: 12 points")
    }

    @Test
    fun cashSchemeShowsMoneyAndACompletedRideIsCountedAfterClear() {
        server.loyalty.cashScheme = true
        signIn()
        LoyaltyController.getLoyaltyCardTransactions()
        waitFor("the balance") { LoyaltyController.loyaltyDetails != null }

        server.loyalty.award("ann@example.com", 250.0)
        LoyaltyController.clear()
        openRewards()
        waitForText("Your balance: £2.50")
    }
}
