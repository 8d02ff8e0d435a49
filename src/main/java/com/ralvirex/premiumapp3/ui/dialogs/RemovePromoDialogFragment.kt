/*
 * Confirms removal of a promotion, using the remove-promo title.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import com.ralvirex.premiumapp3.R

class RemovePromoDialogFragment : RemoveLoyaltyDialogFragment(R.string.remove_promo_title)
