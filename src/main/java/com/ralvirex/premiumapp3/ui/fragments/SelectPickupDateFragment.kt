/*
 * Edits the pickup time in BookingController.draft, and for flights the flight number too.
 * onCreateView fills the pickers from the draft, or from the current time when the draft has no
 * date. The ASAP and confirm buttons both end in done, which writes the draft and then returns to
 * the booking screen if it is already on the stack, or opens it if not. Subclasses switch to the
 * flight form by overriding isFlight, and fragmentTag follows the runtime class name.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.SelectPickupTimeBinding
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import java.util.Calendar

/**
 * Picks when the passenger is collected: a date and time, or as soon as possible where the
 * service allows it. The booking screen follows, or is returned to.
 */
open class SelectPickupDateFragment : BaseFragment<SelectPickupTimeBinding>() {
    override val fragmentTag: String get() = javaClass.simpleName

    /** A flight pickup also asks for the flight number. */
    protected open val isFlight = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SelectPickupTimeBinding.inflate(inflater, container, false)
        val draft = BookingController.draft
        // Starts from the current time, replaced by the draft's date when it has one.
        val time = Calendar.getInstance().apply { draft.pickupDate?.let { time = it } }
        with(binding) {
            pickupTitle.setText(if (isFlight) R.string.pickup_flight_title else R.string.pickup_date_title)
            pickupFlightNumber.isVisible = isFlight
            pickupFlightNumber.setText(draft.flightNumber)
            // Months are zero-based in both Calendar and DatePicker, so the value passes straight
            // through.
            pickupDate.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH))
            // 24-hour mode, so the hour comes straight from HOUR_OF_DAY.
            pickupTime.setIs24HourView(true)
            pickupTime.hour = time.get(Calendar.HOUR_OF_DAY)
            pickupTime.minute = time.get(Calendar.MINUTE)
            pickupAsap.isVisible = SettingsController.allowAsap()
            // ASAP stores a null date.
            pickupAsap.setOnClickListener { done(null) }
            pickupConfirm.setOnClickListener {
                // Built in the device's default time zone from the picked fields, with seconds set
                // to zero. Example: 5 March at 14:30 becomes that date at 14:30:00.
                done(Calendar.getInstance().apply {
                    set(pickupDate.year, pickupDate.month, pickupDate.dayOfMonth, pickupTime.hour, pickupTime.minute, 0)
                }.time)
            }
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        EVENT_SHOW_MAP(false)
    }

    private fun done(pickupDate: java.util.Date?) {
        BookingController.draft.pickupDate = pickupDate
        // A blank flight number is stored as null, and " AB12 " is stored as "AB12".
        if (isFlight) BookingController.draft.flightNumber = binding.pickupFlightNumber.text.toString().trim().ifEmpty { null }
        // Pops back to a booking screen already on the stack rather than stacking a second one.
        if (PresentationController.hasFragmentByTag(BookingFragment.FRAGMENT_TAG)) PresentationController.popBackStack()
        else BookingFragment.show()
    }

    override fun onBackKeyPressed() = PresentationController.popBackStack()

    override fun setupAnimations() {}

    companion object {
        fun show() = PresentationController.show(SelectPickupDateFragment(), "SelectPickupDateFragment")
    }
}
