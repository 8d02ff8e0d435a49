package com.ralvirex.premiumapp3.services.wallets

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_ACCOUNT_ADDED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_ACCOUNT_APPROVAL_REQUIRED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_ACCOUNT_FAILED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.feed.paypal.CheckPayPalAccount
import com.ralvirex.premiumapp3.feed.paypal.CheckPayPalCreditCard
import com.ralvirex.premiumapp3.feed.paypal.ConfirmPayPalAccount
import com.ralvirex.premiumapp3.feed.paypal.ConfirmPayPalCreditCard
import com.ralvirex.premiumapp3.feed.paypal.GetPayPalOAuthToken
import com.ralvirex.premiumapp3.feed.paypal.SavePayPalAccount
import com.ralvirex.premiumapp3.feed.paypal.SavePayPalAccountUsingToken
import com.ralvirex.premiumapp3.feed.paypal.SavePayPalCreditCard
import com.ralvirex.premiumapp3.feed.paypal.SavePayPalCreditCardUsingToken
import com.ralvirex.premiumapp3.feeddata.GetPayPalOAuthTokenResult
import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.feeddata.PayPalStatus
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.data.PayPalCreditCardData
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.getText
import java.io.Serializable
import java.util.Calendar
import lib.android.paypal.com.magnessdk.MagnesSDK
import org.greenrobot.eventbus.Subscribe

/**
 * Handles the common feed requests for PayPal
 */
object PayPalController
{
	/** the client meta data id, collected from the Magnes SDK when first read */
	var paypalClientMetaDataId: String? = null
		get()
		{
			// Collected once and cached; logout and initialise reset it to null so the next read
			// collects again.
			if(field == null)
			{
				field = MagnesSDK.getInstance().collectAndSubmit(ApplicationInstance.context).paypalClientMetaDataId
			}
			return field
		}

	/** paypal token */
	private var paypalToken: GetPayPalOAuthTokenResult.Token? = null

	/** time after which checking the paypal account stops */
	private var checkPayPalAccountTimeout: Calendar? = null

	/**
	 * Whether a paypal token exists that has not yet expired
	 */
	fun hasAuthorizationToken(): Boolean = (paypalToken?.expirationTime ?: 0L) > System.currentTimeMillis()

	/**
	 * returns the paypal authorization token
	 */
	val authorizationToken: String
		get() = paypalToken!!.accessToken

	init
	{
		// Object init runs on first access of PayPalController, so the @Subscribe handlers below
		// only receive events after that.
		Bus.registerSubscriber(this)
	}

	/**
	 * Request the PayPalOAuth token from the server.
	 */
	fun sendGetAuthorizationToken(data: Serializable? = null)
	{
		GetPayPalOAuthToken.perform(data)
	}

	/**
	 * starts saving a paypal account
	 */
	fun registerPayPalAccount()
	{
		SavePayPalAccount.perform()
	}

	/**
	 * saves a credit card with paypal
	 * @param name is the name of the card holder
	 * @param cardNumber is the card number
	 * @param cvv is the security code
	 * @param expiryDate is the expiry date, month followed by the two digit year
	 */
	fun register(name: String,
	             cardNumber: String,
	             cvv: String,
	             expiryDate: String,
	             addressLine1: String,
	             addressLine2: String,
	             adminArea1: String,
	             adminArea2: String,
	             postcode: String,
	             countryCode: String)
	{
		val month = expiryDate.substring(0,
		                                 2)
		val currentYear = Calendar.getInstance()[Calendar.YEAR]
		// Strips the last two digits to leave the current century, so with a current year in the
		// 2000s an input of "0327" gives month "03", year 27 + 2000, and expiry "2027-03".
		val century = currentYear - currentYear % 100
		val shortYear = expiryDate.substring(2)
		// Input shorter than two characters makes substring throw; non-digits after the month make
		// toInt throw NumberFormatException.
		val expiry = "${shortYear.toInt() + century}-$month"

		SavePayPalCreditCard.perform(PayPalCreditCardData(name,
		                                                  cardNumber,
		                                                  expiry,
		                                                  cvv,
		                                                  addressLine1,
		                                                  addressLine2,
		                                                  adminArea1,
		                                                  adminArea2,
		                                                  postcode,
		                                                  countryCode))
	}

	/**
	 * this fires when saving the card using paypal token and complete the adding card process
	 */
	private fun saveCreditCardUsingToken(token: String,
	                                     lastDigits: String,
	                                     type: String,
	                                     expiry: String)
	{
		SavePayPalCreditCardUsingToken.perform(token,
		                                       lastDigits,
		                                       type,
		                                       expiry)
	}

	/**
	 * this fires when saving paypal credit card
	 */
	@Subscribe
	fun handle(response: SavePayPalCreditCard)
	{
		// CREATED saves the card straight away; CUSTOMER_ACTION_REQUIRED needs approval first, and
		// the !! throws if its links are absent.
		if(response.isSuccess && response.status == PayPalStatus.CREATED)
		{
			saveCreditCardUsingToken(response.id,
			                         response.lastDigits,
			                         response.cardType,
			                         response.expiry)
		}
		else if(response.isSuccess && response.status == PayPalStatus.CUSTOMER_ACTION_REQUIRED)
		{
			EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED(response.approveLink!!,
			                                         response.statusLink!!,
			                                         response.confirmLink!!,
			                                         response.expiry)
		}
		else
		{
			EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR()
		}
	}

	/**
	 * this fires when saving paypal credit card using token
	 */
	@Subscribe
	fun handle(response: SavePayPalCreditCardUsingToken)
	{
		// Only FAILED and TIMEOUT raise the error; every other state is ignored.
		when(response.state)
		{
			Tasks.State.SUCCESS ->
			{
				WalletController.newCardSaved(response.payload.content)
			}
			Tasks.State.FAILED,
			Tasks.State.TIMEOUT -> EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR()
			else ->
			{}
		}
	}

	/**
	 * this fires when checking paypal credit card
	 */
	@Subscribe
	fun handle(response: CheckPayPalCreditCard)
	{
		if(response.isSuccess)
		{
			ConfirmPayPalCreditCard.perform(response.confirmationLink,
			                                response.expiry)
		}
		else
		{
			EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR()
		}
	}

	/**
	 * this fires when confirming paypal credit card
	 */
	@Subscribe
	fun handle(response: ConfirmPayPalCreditCard)
	{
		if(response.isSuccess)
		{
			// The confirmed path ends in the same token save as a card created without approval.
			saveCreditCardUsingToken(response.id,
			                         response.lastDigits,
			                         response.cardType,
			                         response.expiry)
		}
		else
		{
			EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR()
		}
	}

	/**
	 * this fires when saving paypal account
	 */
	@Subscribe
	fun handle(response: SavePayPalAccount)
	{
		if(response.isSuccess)
		{
			EVENT_SAVE_PAYPAL_ACCOUNT_APPROVAL_REQUIRED(response.approveLink!!,
			                                            response.statusLink!!)
		}
		else
		{
			EVENT_SAVE_PAYPAL_ACCOUNT_FAILED()
		}
	}

	/**
	 * this fires when checking paypal's account
	 */
	@Subscribe
	fun handle(response: CheckPayPalAccount)
	{
		if(response.isSuccess && response.status == PayPalStatus.APPROVED)
		{
			// APPROVED means still waiting, so the self link is polled again until the deadline
			// from checkPayPalAccount passes. With no deadline set the comparison is not true, so
			// polling never times out.
			if(checkPayPalAccountTimeout?.before(Calendar.getInstance()) == true)
			{
				EVENT_SAVE_PAYPAL_ACCOUNT_FAILED()
			}
			else
			{
				CheckPayPalAccount.perform(response.selfLink!!)
			}
		}
		else if(response.isSuccess && response.status == PayPalStatus.CREATED)
		{
			// CREATED ends polling and moves on to confirmation.
			ConfirmPayPalAccount.perform(response.selfLink!!)
		}
		else
		{
			EVENT_SAVE_PAYPAL_ACCOUNT_FAILED()
		}
	}

	/**
	 * this fires when confirming paypal account
	 */
	@Subscribe
	fun handle(response: ConfirmPayPalAccount)
	{
		if(response.isSuccess)
		{
			SavePayPalAccountUsingToken.perform(response.id,
			                                    response.email)
		}
		else
		{
			EVENT_SAVE_PAYPAL_ACCOUNT_FAILED()
		}
	}

	/**
	 * this fires when the paypal account is added
	 */
	@Subscribe
	fun handle(response: SavePayPalAccountUsingToken)
	{
		if(response.isSuccess)
		{
			// The added event fires before the wallet is told of the new method.
			EVENT_SAVE_PAYPAL_ACCOUNT_ADDED()
			WalletController.newCardSaved(response.paymentMethodId,
			                              PaymentMethod.PaymentType.PAYPAL)
		}
		else
		{
			EVENT_SAVE_PAYPAL_ACCOUNT_FAILED()
		}
	}

	/**
	 * this fires when the OAuthToken is got from the server
	 */
	@Subscribe
	fun handle(response: GetPayPalOAuthToken)
	{
		if(response.isSuccess)
		{
			paypalToken = response.payload.content
			paypalToken!!.setExpiration()
			EVENT_GET_PAYPAL_TOKEN_SUCCESS(response.data)
		}
		else
		{
			// Clearing the token makes hasAuthorizationToken false and authorizationToken throw.
			paypalToken = null
			EVENT_GET_PAYPAL_TOKEN_ERROR()
		}
	}

	/**
	 * handles the logout event
	 */
	@Subscribe
	fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_LOG_OUT)
	{
		// A fresh Magnes collection happens on the next read.
		paypalClientMetaDataId = null
	}

	/**
	 * handles the initialise event
	 */
	@Subscribe
	fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_INITIALISE)
	{
		paypalClientMetaDataId = null
	}

	/**
	 * Check the paypal card is created
	 */
	fun checkCreditCard(statusLink: PayPalLink,
	                    confirmLink: PayPalLink,
	                    expiry: String)
	{
		CheckPayPalCreditCard.perform(statusLink,
		                              confirmLink,
		                              expiry)
	}

	/**
	 * check the paypal account is created
	 */
	fun checkPayPalAccount(statusLink: PayPalLink)
	{
		// Each call resets the polling deadline to one minute from now.
		val calendar = Calendar.getInstance()
		calendar.add(Calendar.MINUTE,
		             1)
		checkPayPalAccountTimeout = calendar
		CheckPayPalAccount.perform(statusLink)
	}

	/**
	 * Captures all i18n specific text for paypal loading paypal token/account
	 */
	val loadingMessages: List<CharSequence>
		get() = listOf<CharSequence>(ApplicationInstance.context.getText(R.string.paypal_loading_message_1),
		                             ApplicationInstance.context.getText(R.string.paypal_loading_message_2,
		                                                                 ProfileController.firstName),
		                             ApplicationInstance.context.getText(R.string.paypal_loading_message_3))

	/**
	 * Captures the i18n specific sub message for paypal loading paypal token/account
	 */
	val loadingSubMessage: String
		get() = ApplicationInstance.context.getString(R.string.paypal_loading_sub_message)
}
