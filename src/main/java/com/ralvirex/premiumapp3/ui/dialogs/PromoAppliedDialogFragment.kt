/*
 * Info dialog with the promo-applied title and message strings.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import com.ralvirex.premiumapp3.R

class PromoAppliedDialogFragment : BookingInfoDialogFragment(R.string.promo_applied_title, R.string.promo_applied_message)
