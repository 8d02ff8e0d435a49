package com.ralvirex.premiumapp3.ui.fragments

import android.provider.Settings
import com.ralvirex.premiumapp3.AppTest
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_ACCOUNT_FAILED
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.fragments.registration.AddCardFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.AddPayPalAccountFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.CaptchaFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.EmailFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.LoginPageFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.NameFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.ProfileImageFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.SetPasswordFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.TelephoneFragment
import com.ralvirex.premiumapp3.utils.Bus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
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
    private val messages = mutableListOf<String>()
    private var payPalFailures = 0

    private val listener = object {
        @Subscribe
        fun handle(event: EVENT_UI_SHOW_MESSAGE_DIALOG) = messages.add("${event.title}: ${event.content}")

        @Subscribe
        fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_SAVE_PAYPAL_ACCOUNT_FAILED) = payPalFailures++
    }

    @Before
    fun listen() {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        Settings.Global.putFloat(resolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        Settings.Global.putFloat(resolver, Settings.Global.TRANSITION_ANIMATION_SCALE, 0f)
        Bus.registerSubscriber(listener)
    }

    @After
    fun stopListening() = Bus.unregisterSubscriber(listener)

    private fun waitForMessage(text: String) = waitFor("message \"$text\"") { messages.any { it.contains(text) } }

    private fun openWallet() {
        server.accounts.addAccount("ann@example.com", "Secret123")
        PreferencesController.autoLoginToken = server.newSession("ann@example.com")
        launch()
        waitFor("signed in") { ProfileController.isLoggedIn() }
        click("Wallet")
        waitForScreen<SelectPaymentFragment>()
        waitForText("Cash (default)")
    }

    private fun addCard(number: String) {
        click("Add card")
        waitForScreen<AddCardFragment>()
        type(R.id.addCardName, "Ann Test")
        type(R.id.addCardNumber, number)
        type(R.id.addCardExpiry, "1230")
        type(R.id.addCardCv2, "123")
        type(R.id.addCardPostcode, "M1 1AA")
        click("Save card")
    }

    @Test
    fun aCardAddedFromTheWalletIsDeclined() {
        openWallet()
        addCard("4111111111111111")
        waitForMessage("Card not added: The card was declined by the card issuer.")
        assertEquals(listOf("Cash"), WalletController.paymentMethods.map { it.description })
        assertTrue(screen is AddCardFragment)
    }

    @Test
    fun anApprovedCardIsListedAndMayBecomeTheDefault() {
        server.payments.approveCards = true
        openWallet()
        addCard("4111111111111111")
        waitForText("Make it your default?")
        assertTrue(WalletController.paymentMethods.any { it.description == "Visa ending 1111" })
        click(R.id.messageDialogButton1)
        waitForScreen<SelectPaymentFragment>()
        waitForText("Visa ending 1111 (default)")
        assertEquals("Visa ending 1111", WalletController.defaultPaymentMethod?.description)
    }

    @Test
    fun unpaidPayPalLinkingFails() {
        openWallet()
        click("Add PayPal")
        waitForScreen<AddPayPalAccountFragment>()
        waitForMessage("PayPal not linked")
        assertEquals(1, payPalFailures)
        // The customer was sent to PayPal's approval page before the link was found unpaid.
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.contains("PayPalApprove"))
        waitForScreen<SelectPaymentFragment>()
        assertEquals(listOf("Cash"), WalletController.paymentMethods.map { it.description })
    }

    @Test
    fun skippingTheCardStepAfterSignUpShowsTheProfileImage() {
        launch()
        waitForScreen<LoginPageFragment>()
        click("Continue with e-mail")
        waitForScreen<EmailFragment>()
        type(R.id.emailEditText, "new.user@example.com")
        click("Next")
        waitForScreen<CaptchaFragment>()
        click("I am not a robot")
        waitForScreen<TelephoneFragment>()
        type(R.id.telephoneEditText, "2025550199")
        click("Next")
        waitForScreen<NameFragment>()
        type(R.id.firstName, "Ann")
        type(R.id.lastName, "Smith")
        click("Next")
        waitForScreen<SetPasswordFragment>()
        type(R.id.newPassword, "goodpass1")
        type(R.id.confirmPassword, "goodpass1")
        click("Next")
        waitForScreen<AddCardFragment>()
        click("Skip for now")
        waitForScreen<ProfileImageFragment>()
    }
}
