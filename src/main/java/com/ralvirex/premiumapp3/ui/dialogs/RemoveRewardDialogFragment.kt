/*
 * Confirms removal of a reward, using the remove-reward title.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import com.ralvirex.premiumapp3.R

class RemoveRewardDialogFragment : RemoveLoyaltyDialogFragment(R.string.remove_reward_title)
