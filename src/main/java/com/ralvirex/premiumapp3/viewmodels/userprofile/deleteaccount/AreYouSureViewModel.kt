/*
 * Backs the delete-account confirmation screen by showing the user's loyalty reward balance and
 * their number of favourite locations. onCreate posts a zero-point placeholder and the favourites
 * count, shows a progress view and requests loyalty card transactions. The EventBus success
 * handler then saves the balance and reposts the formatted reward, while both the success and
 * error handlers dismiss the progress view. Back, cancel and delete taps are logged to analytics
 * and handed to the injected action controller.
 */
package com.ralvirex.premiumapp3.viewmodels.userprofile.deleteaccount

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.LoyaltyController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IAreYouSureActionController
import com.ralvirex.premiumapp3.utils.FormatUtility
import com.ralvirex.premiumapp3.utils.PaymentUtility
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.viewmodels.post
import org.greenrobot.eventbus.Subscribe

class AreYouSureViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {
    private val controller: IAreYouSureActionController by inject()
    val rewardPointsLiveData = MutableLiveData<CharSequence>()
    val favouriteLocationsLiveData = MutableLiveData<Int>()
    val displayErrorLiveData = MutableLiveData<String>()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Shows a placeholder until the transactions arrive: a non-cash reward of 0.0 is formatted
        // with the plural points string, because only exactly 1.0 picks the singular.
        rewardPointsLiveData.post(formatRewards(Reward(0.0, "", false)))
        // A null favourites list counts as zero locations.
        val count = AddressController.getFavourites()?.size ?: 0
        favouriteLocationsLiveData.post(count)
        // The progress view shown here is dismissed by whichever of the two transaction handlers
        // receives its event.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
        LoyaltyController.getLoyaltyCardTransactions()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
    }

    @Subscribe
    fun handle(event: EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        val loyaltyRewardScheme = event.payload.loyaltyRewardScheme!!
        // The balance is saved to preferences before the reward balance is formatted and posted.
        PreferencesController.saveLoyaltyBalance(loyaltyRewardScheme.balance!!)
        val reward =
            Reward(
                loyaltyRewardScheme.rewardBalance!!,
                SettingsController.defaultCurrency,
                loyaltyRewardScheme.isCashScheme == true,
            )
        rewardPointsLiveData.post(formatRewards(reward))
    }

    /**
     * Builds the confirmation sentence around the balance: cash schemes format the amount as a
     * price in the default currency, and other schemes format it as a points count.
     */
    private fun formatRewards(reward: Reward): CharSequence {
        if (reward.isCash) {
            val balance = PaymentUtility.getFormattedPrice(SettingsController.defaultCurrency, reward.data)
            return ApplicationInstance.context.getString(R.string.are_you_sure_rewards_text, balance)
        } else {
            val formatedNumber = FormatUtility.decimalFormat.format(reward.data)
            val balance =
                ApplicationInstance.context.getString(
                    if (reward.data == 1.0) R.string.reward_any_pt else R.string.reward_any_pts,
                    formatedNumber,
                )
            return ApplicationInstance.context.getString(R.string.are_you_sure_rewards_text, balance)
        }
    }

    @Subscribe
    fun handle(event: EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
    }

    fun onBackClicked(visible: Boolean) {
        // Does nothing, and logs nothing, when the screen is not visible.
        if (!visible) return
        logAction(AnalyticsController.ACTION.BACK)
        hideKeyboardLiveData.post()
        controller.onAreYouSureBackClicked()
    }

    fun onCancelClicked() {
        logAction(AnalyticsController.ACTION.CANCEL)
        hideKeyboardLiveData.post()
        controller.onDeleteCancelClicked()
    }

    fun onDeleteAccountClicked() {
        // Logs the delete action but does not post to hideKeyboardLiveData, unlike back and
        // cancel.
        logAction("Delete")
        controller.onAreYouSureClicked()
    }

    /**
     * formatRewards reads data and isCash, and takes the currency for cash amounts from
     * SettingsController.defaultCurrency.
     */
    data class Reward(val data: Double, val currency: String, val isCash: Boolean)

    /**
     * Analytics names for this screen and flow, supplied as lambdas for AnalyticsScreenReporter.
     */
    override val screenName = { "DeleteAreYouSure" }
    override val flowName = { AnalyticsController.FLOW.UPDATE_PROFILE }
    override val className: String = "AreYouSureFragment"
}
