/*
 * Info dialog with the ride-on-us title and message strings.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import com.ralvirex.premiumapp3.R

class RideOnUsDialogFragment : BookingInfoDialogFragment(R.string.ride_on_us_title, R.string.ride_on_us_message)
