/*
 * Opens the rewards screen from the drawer menu and checks the balance shown against points or
 * money awarded on the server. Both tests sign in through an auto-login token before launch. One
 * also loads and then clears LoyaltyController's details, so the screen has to fetch the new
 * total.
 */
package com.ralvirex.premiumapp3.ui.fragments

import com.ralvirex.premiumapp3.AppTest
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

    private fun openRewards() {
        click("Menu")
        settle()
        click("Rewards")
        waitForScreen<RewardsFragment>()
    }

    @Test
    fun drawerOpensThePointsBalance() {
        // An award of 12.6 shows as 12: the fraction is dropped, not rounded up.
        server.loyalty.award("ann@example.com", 12.6)
        signIn()
        openRewards()
        waitForText("Your balance: 12 points")
    }

    @Test
    fun cashSchemeShowsMoneyAndACompletedRideIsCountedAfterClear() {
        server.loyalty.cashScheme = true
        signIn()
        LoyaltyController.getLoyaltyCardTransactions()
        // Loading once fills LoyaltyController's cached details.
        waitFor("the balance") { LoyaltyController.loyaltyDetails != null }

        server.loyalty.award("ann@example.com", 250.0)
        // clear() drops those details, so opening the screen fetches the new total.
        LoyaltyController.clear()
        openRewards()
        // Under the cash scheme 250.0 shows as 2.50 in pounds, so the amount is held in
        // hundredths.
        waitForText("Your balance: £2.50")
    }
}
