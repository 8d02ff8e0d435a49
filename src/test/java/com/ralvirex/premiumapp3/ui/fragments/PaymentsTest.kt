/*
 * Exercises the wallet end to end: opening it from the drawer, adding cards and PayPal accounts,
 * the bank's 3-D Secure page, the card step of sign-up and the missing-card dialog. Flags on
 * server.payments choose whether cards and PayPal are approved and whether a bank page comes
 * first; with none set, a card is declined. Results are read from WalletController's payment
 * methods and from the texts on screen. One test also subscribes this class to the event bus to
 * catch the approval event that registering a card with PayPal raises.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.provider.Settings
import android.webkit.WebView
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.AppTest
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.wallets.PayPalController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.fragments.registration.AddCardFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.ProfileImageFragment
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.viewmodels.dialogs.MissingCardDialogViewModel
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Payments as a passenger meets them: the wallet, adding a card or PayPal against billing that
 * declines unless the test approves, and the card step after sign-up.
 */
class PaymentsTest : AppTest() {
    /**
     * Holds the approval event handed to handle; it stays null until PayPal card registration
     * raises one.
     */
    private var approval: EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED? = null

    /**
     * The event bus calls this only while the test object is registered as a subscriber.
     */
    @Subscribe
    fun handle(event: EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED) {
        approval = event
    }

    @Before
    fun quiet() {
        // Animator durations set to zero, so screen transitions finish at once.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    /**
     * Signs in through the auto-login token and opens the wallet from the drawer menu; the wallet
     * starts with cash alone, marked as the default.
     */
    private fun openWallet() {
        server.accounts.addAccount("ann@example.com", "Secret123")
        PreferencesController.autoLoginToken = server.newSession("ann@example.com")
        launch()
        waitFor("signed in") { ProfileController.isLoggedIn() }
        click("Menu")
        settle()
        click("Wallet")
        waitForScreen<SelectPaymentFragment>()
        waitForText("Cash (default)")
    }

    private fun addCard(number: String) {
        click("Add card")
        waitForScreen<AddCardFragment>()
        addCardDetails(number)
    }

    /**
     * Fills every card field and saves; kept apart from addCard so a card screen opened another
     * way can use it too.
     */
    private fun addCardDetails(number: String) {
        type(R.id.addCardName, "Ann Test")
        type(R.id.addCardNumber, number)
        // Month then two-digit year: 1230 is December 2030, which the PayPal approval event later
        // reports as 2030-12.
        type(R.id.addCardExpiry, "1230")
        type(R.id.addCardCv2, "123")
        type(R.id.addCardPostcode, "M1 1AA")
        click("Save card")
    }

    @Test
    fun aCardAddedFromTheWalletIsDeclined() {
        openWallet()
        addCard("4111111111111111")
        waitForText("The card was declined by the card issuer.")
        // A declined card adds nothing: cash stays the only method and the form stays open for
        // another try.
        assertEquals(listOf("Cash"), WalletController.paymentMethods.map { it.description })
        assertTrue(screen is AddCardFragment)
    }

    @Test
    fun anApprovedCardIsListedAndMayBecomeTheDefault() {
        server.payments.approveCards = true
        openWallet()
        addCard("4111111111111111")
        waitForText("Make it your default?")
        // The first button accepts the default offer, hence the new card's default mark.
        click(R.id.messageDialogButton1)
        waitForScreen<SelectPaymentFragment>()
        waitForText("Visa ending 1111 (default)")
        // A card is the default now, so the next card is not offered as the default.
        addCard("5555555555554444")
        waitForScreen<SelectPaymentFragment>()
        waitForText("MasterCard ending 4444")
        assertTrue(texts().none { it.contains("Make it your default?") })
    }

    @Test
    fun unpaidPayPalLinkingFails() {
        openWallet()
        click("Add PayPal")
        waitForText("Your PayPal account was not linked.")
        // The customer was sent to PayPal's approval page before the link was found unpaid.
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.contains("PayPalApprove"))
        waitForScreen<SelectPaymentFragment>()
        // The failed link leaves cash as the only method.
        assertEquals(listOf("Cash"), WalletController.paymentMethods.map { it.description })
    }

    @Test
    fun theBanksThreeDSecurePageComesBeforeTheAnswer() {
        server.payments.require3DS = true
        server.payments.approveCards = true
        openWallet()
        addCard("5555555555554444")
        // The bank's page is shown in the card screen's own WebView.
        val webView = activity.findViewById<WebView>(R.id.addCardWebView)
        waitFor("the bank's page") { webView.isShown }
        // The bank's page sends the customer back to the app.
        shadowOf(webView).webViewClient.onPageStarted(webView, AppGlobals.paymentReturn, null)
        // Only after that return does the approved card reach the default question.
        waitForText("Make it your default?")
    }

    @Test
    fun aRegistrationCardDoesNotMakeLaterCardsPartOfRegistration() {
        server.payments.approveCards = true
        openWallet()
        // The card step as sign-up shows it for the JudoPay provider.
        PresentationController.showAddCard(PresentationController.UseCase.RegisterCard)
        waitFor("the card step") { screen is AddCardFragment && texts().contains("Skip for now") }
        addCardDetails("4111111111111111")
        waitForText("Make it your default?")
        // The second button declines the default offer; during sign-up the flow then moves on to
        // the profile picture.
        click(R.id.messageDialogButton2)
        waitForScreen<ProfileImageFragment>()
        // The wallet opened directly, with adding and changing the default allowed.
        SelectPaymentFragment.show(allowAdd = true, allowUpdateDefault = true, useCustomTabs = true)
        waitForScreen<SelectPaymentFragment>()
        addCard("5555555555554444")
        waitForText("Make it your default?")
        // Declining this time returns to the wallet rather than the picture step, showing the
        // sign-up use case was not carried over.
        click(R.id.messageDialogButton2)
        waitForScreen<SelectPaymentFragment>()
        waitForText("MasterCard ending 4444")
    }

    @Test
    fun theMissingCardDialogOpensTheExpiredCardFlow() {
        openWallet()
        // ExpiredCard picks the dialog's expired-card wording and the heading the card screen
        // shows after it.
        PresentationController.showMissingCardsDialog(MissingCardDialogViewModel.Events.ExpiredCard)
        waitForText("Your card has expired. Add a new card to pay by card.")
        click(R.id.missingCardsAdd)
        waitForScreen<AddCardFragment>()
        waitForText("Your card has expired: add a new one")
    }

    @Test
    fun anApprovedPayPalAccountIsLinkedAfterPolling() {
        server.payments.approvePayPal = true
        openWallet()
        // With PayPal approved, polling confirms the link and the account is listed under its
        // e-mail address.
        click("Add PayPal")
        waitForText("Make it your default?")
        click(R.id.messageDialogButton1)
        waitForScreen<SelectPaymentFragment>()
        waitForText("ann@example.com (default)")
    }

    @Test
    fun payPalVaultsACardAfterItsThreeDSecure() {
        server.payments.approveCards = true
        server.payments.require3DS = true
        openWallet()
        // Registered only for this test, so handle can collect the approval event.
        Bus.registerSubscriber(this)
        PayPalController.sendGetAuthorizationToken()
        // A PayPal authorisation token has to be held before a card can be registered.
        waitFor("a PayPal token") { PayPalController.hasAuthorizationToken() }
        PayPalController.register("Ann Test", "4111111111111111", "123", "1230", "1 Albert Square", "", "", "Manchester", "M2 5DB", "GB")
        // With 3-D Secure required, registering does not vault the card at once; an approval event
        // carrying status and confirm links arrives instead.
        waitFor("the bank's approval") { approval != null }
        Bus.unregisterSubscriber(this)
        assertEquals("2030-12", approval!!.expiry)
        // Passing the event's links and expiry back has the app confirm the bank's approval and
        // vault the card.
        PayPalController.checkCreditCard(approval!!.statusLink, approval!!.confirmLink, approval!!.expiry)
        waitFor("the vaulted card") { WalletController.paymentMethods.any { it.description == "Visa ending 1111" } }
    }
}
