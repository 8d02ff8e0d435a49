/*
 * Shows the loyalty balance as one line of text. onStart uses the details cached in
 * LoyaltyController or, when none are cached, asks for them. The answer arrives as an EventBus
 * event handled by the @Subscribe methods. Both handlers write through _binding, so an event that
 * arrives with no view changes nothing.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.RewardsScreenBinding
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.feeddata.LoyaltyCardTransactionsResult
import com.ralvirex.premiumapp3.services.LoyaltyController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.FormatUtility
import org.greenrobot.eventbus.Subscribe

/**
 * The passenger's loyalty rewards, opened from the drawer: the balance LoyaltyController holds,
 * asked of the server when it holds none.
 */
class RewardsFragment : BaseFragment<RewardsScreenBinding>() {

    override val fragmentTag: String
        get() = FRAGMENT_TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = RewardsScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
        val details = LoyaltyController.loyaltyDetails
        // Cached details are shown without asking again, so the balance is fetched only when the
        // cache is empty.
        if (details != null) showBalance(details) else LoyaltyController.getLoyaltyCardTransactions()
    }

    @Subscribe
    fun handle(event: EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS) = showBalance(event.payload)

    @Subscribe
    fun handle(event: EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR) {
        // An error replaces any balance with the unavailable text.
        _binding?.rewardsBalance?.setText(R.string.rewards_unavailable)
    }

    private fun showBalance(details: LoyaltyCardTransactionsResult) {
        // Details without a scheme leave the text untouched, and a missing balance counts as 0.
        val scheme = details.loyaltyRewardScheme ?: return
        val reward = scheme.rewardBalance ?: 0.0
        // A cash scheme formats the reward as money in the default currency. Any other scheme,
        // including a null flag, counts points, and the singular string is used only for exactly
        // 1.0. Example: 1.0 uses reward_any_pt, while 2.5 uses reward_any_pts with the decimal
        // format.
        val text = if (scheme.isCashScheme == true) {
            SettingsController.getCurrencyFormattedString(SettingsController.defaultCurrency, reward)
        } else {
            getString(if (reward == 1.0) R.string.reward_any_pt else R.string.reward_any_pts, FormatUtility.decimalFormat.format(reward))
        }
        _binding?.rewardsBalance?.text = getString(R.string.rewards_balance, text)
    }

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(this, R.id.rewardsBackground)
    }

    override fun onBackKeyPressed() {
        PresentationController.popBackStack()
    }

    companion object {
        /**
         * Serves as the tag both in show and in fragmentTag.
         */
        const val FRAGMENT_TAG = "RewardsFragment"

        fun show() {
            PresentationController.show(RewardsFragment(), FRAGMENT_TAG)
        }
    }
}
