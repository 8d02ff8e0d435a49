/*
 * Screen that lists the passenger's bookings. It draws the cached list on each resume, asks for a
 * new list, and redraws on each list update event while it has a view. Each row is the status text
 * followed by describeBooking, and a tap opens the screen for that booking.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.view.isVisible
import com.ralvirex.premiumapp3.databinding.BookingListScreenBinding
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.PresentationController
import org.greenrobot.eventbus.Subscribe

/**
 * The passenger's rides, live ones first; a ride opens on the screen for its state.
 */
class BookingListFragment : BaseFragment<BookingListScreenBinding>() {
    override val fragmentTag get() = "BookingListFragment"

    /**
     * Snapshot shown by the adapter, so a tapped position indexes the same list the rows came
     * from.
     */
    private var bookings: List<BookingContent> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BookingListScreenBinding.inflate(inflater, container, false)
        binding.bookingList.setOnItemClickListener { _, _, position, _ ->
            PresentationController.showBookingScreen(bookings[position], true)
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        EVENT_SHOW_MAP(false)
        // The cached list shows at once, before the request's answer.
        showBookings()
        BookingListController.sendGetAppBookingList(false)
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun handle(event: EVENT_BOOKING_LIST_UPDATED) {
        // Skips the redraw when there is no view.
        if (_binding != null) showBookings()
    }

    private fun showBookings() {
        // The empty label shows exactly when there are no rows.
        bookings = BookingListController.bookingList
        binding.bookingListEmpty.isVisible = bookings.isEmpty()
        // For example, a completed booking gives the completed status line and then its time,
        // addresses and driver lines.
        val rows = bookings.map { "${getString(statusText(it.status))}\n${describeBooking(requireContext(), it)}" }
        binding.bookingList.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, rows)
    }

    override fun onBackKeyPressed() = PresentationController.popBackStack()

    override fun setupAnimations() {}

    companion object {
        fun show() = PresentationController.show(BookingListFragment(), "BookingListFragment")
    }
}
