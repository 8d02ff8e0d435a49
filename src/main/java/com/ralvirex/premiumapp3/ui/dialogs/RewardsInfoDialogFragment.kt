/*
 * Info dialog with the rewards-info title and message strings.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import com.ralvirex.premiumapp3.R

class RewardsInfoDialogFragment : BookingInfoDialogFragment(R.string.rewards_info_title, R.string.rewards_info_message)
