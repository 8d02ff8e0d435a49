/*
 * Info dialog with the reward-applied title and message strings.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import com.ralvirex.premiumapp3.R

class RewardAppliedDialogFragment : BookingInfoDialogFragment(R.string.reward_applied_title, R.string.reward_applied_message)
