/*
 * Home screen that shows the pickup over the map and a search field. An empty query lists saved
 * places and then recent addresses; typing searches, and the results replace the list. Picking an
 * address sets the pickup if none exists, sets the destination and confirms both. From start to
 * stop a timer fetches nearby vehicles every 10 seconds, and each tick cancels the previous
 * request. showAddressRows draws the rows for this screen.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.transition.Fade
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.CurrentLocationScreenBinding
import com.ralvirex.premiumapp3.events.EVENT_MAP_CONFIG
import com.ralvirex.premiumapp3.events.EVENT_PERMISSION_ACTION_REQUEST
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.feed.GetVehicleMarkers
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.getDpToPx
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.MapViewModel
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe

/**
 * The home screen over the map: the menu, the pickup at the passenger's position and "Where
 * to?". With no text the list offers the saved places and recent addresses; typing searches.
 * Picking an address makes it the destination. While it shows, the nearby vehicles are fetched
 * every few seconds for the map.
 */
class CurrentLocationFragment : BaseFragment<CurrentLocationScreenBinding>() {
    companion object {
        const val FRAGMENT_TAG = "CurrentLocationFragment"
        /**
         * 10000 ms, so 10 seconds.
         */
        private const val VEHICLES_REFRESH = 10000L

        /**
         * Not added to the back stack, so back leaves the app through finish.
         */
        fun show() = PresentationController.show(CurrentLocationFragment(), FRAGMENT_TAG, addToBackStack = false)
    }

    override val fragmentTag: String
        get() = FRAGMENT_TAG

    private var vehiclesTimer: TimerTask? = null
    private var vehiclesRequest: Tasks.Deferred? = null

    /**
     * Trimmed, and empty with no view, so a field of spaces counts as empty and shows suggestions.
     */
    private val query: String
        get() = _binding?.currentLocationSearch?.text?.toString()?.trim().orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CurrentLocationScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.currentLocationMenu.setOnClickListener { PresentationController.drawerOpen() }
        // Runs on every edit; search results come back through searchResultsLiveData.
        binding.currentLocationSearch.addTextChangedListener(SimpleTextWatcher {
            if (query.isEmpty()) showSuggestions() else AddressController.searchAddress(query)
        })
        AddressController.gpsPickupLiveData.observe(viewLifecycleOwner) { showPickup() }
        // Results that arrive after the query was cleared are dropped, so they do not replace the
        // suggestions.
        AddressController.searchResultsLiveData.observe(viewLifecycleOwner) { addresses ->
            if (query.isNotEmpty()) showRows(addresses.map { it.displayText.orEmpty() to it })
        }
        AddressController.addressesChangedLiveData.observe(viewLifecycleOwner) {
            if (query.isEmpty()) showSuggestions()
        }
        // Drawn once here; the observers above redraw later changes.
        showPickup()
        showSuggestions()
    }

    override fun onStart() {
        super.onStart()
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        EVENT_SHOW_MAP(true)
        EVENT_MAP_CONFIG(MapViewModel.STATE.CURRENT_LOCATION)
        AddressController.updateGPSPickup()
        AddressController.sendGetRecentAddressesForLocation()
        // Each tick cancels the previous request, so at most one is outstanding.
        vehiclesTimer = Timer.schedule(0, VEHICLES_REFRESH) {
            vehiclesRequest?.cancel()
            vehiclesRequest = GetVehicleMarkers.perform(LocationController.bestLatLng)
        }
    }

    override fun onStop() {
        // Both are stopped so that no fetches run while the screen is not started.
        vehiclesTimer?.cancel()
        vehiclesRequest?.cancel()
        super.onStop()
    }

    /**
     * Location was just allowed, so the pickup can follow the device.
     */
    @Subscribe
    fun handle(event: EVENT_PERMISSION_ACTION_REQUEST) {
        AddressController.updateGPSPickup()
    }

    private fun showPickup() {
        // The draft's pickup wins over the GPS one.
        binding.currentLocationPickup.text = (BookingController.draft.pickup ?: AddressController.gpsPickup).displayText
    }

    private fun showSuggestions() {
        // Empty favourites are skipped, and a favourite that is not empty must have an address,
        // because !! throws otherwise.
        val favourites = AddressController.getFavourites().orEmpty().filterNot { it.isEmpty() }.map {
            getString(R.string.favourite_row, it.name.orEmpty(), it.addressText.orEmpty()) to it.address!!
        }
        // Falls back to all recent addresses when none match the location.
        val recent = AddressController.recentAddressesForLocation.ifEmpty { AddressController.recentAddresses }
        // Favourites come first, then recent addresses.
        showRows(favourites + recent.map { it.displayText.orEmpty() to it })
    }

    private fun showRows(rows: List<Pair<String, AppAddress>>) {
        // Does nothing without a view.
        _binding?.currentLocationResults?.showAddressRows(rows, ::onAddressPicked)
    }

    private fun onAddressPicked(address: AppAddress) {
        binding.hideKeyboard()
        // The GPS pickup is used only when no pickup is set, and it must be set before the
        // destination is confirmed.
        if (BookingController.pickupLatLng == null) BookingController.setPickup(AddressController.gpsPickup)
        BookingController.setDestination(address)
        BookingController.confirmPickupAndDestination()
    }

    override fun setupAnimations() {
        // Fades the screen in and out.
        enterTransition = Fade()
        exitTransition = Fade()
    }

    /**
     * Back clears the search first, then leaves the app.
     */
    override fun onBackKeyPressed() {
        if (query.isNotEmpty()) binding.currentLocationSearch.setText("") else PresentationController.finish()
    }
}

/**
 * One row of text to each address; tapping a row picks its address. The saved places' search
 * shows its results the same way.
 */
internal fun LinearLayout.showAddressRows(rows: List<Pair<String, AppAddress>>, onPick: (AppAddress) -> Unit) {
    // Previous rows are removed, so each call replaces the list.
    removeAllViews()
    // 12 dp above and below each row.
    val padding = getDpToPx(12)
    rows.forEach { (text, address) ->
        addView(TextView(context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setPadding(0, padding, 0, padding)
            setOnClickListener { onPick(address) }
        })
    }
}
