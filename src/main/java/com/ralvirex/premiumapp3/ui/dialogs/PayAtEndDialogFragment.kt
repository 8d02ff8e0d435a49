/*
 * Info dialog with the pay-at-end title and message strings.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import com.ralvirex.premiumapp3.R

class PayAtEndDialogFragment : BookingInfoDialogFragment(R.string.pay_at_end_dialog_title, R.string.pay_at_end_dialog_message)
