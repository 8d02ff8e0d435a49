/*
 * On start it shows the map and puts it into the placed-booking state. It then relays arch points
 * from EVENT_SCREEN_POSITION to the screen, and the sheet's height to the map as padding.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.graphics.Point
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_MAP_CONFIG
import com.ralvirex.premiumapp3.events.EVENT_SCREEN_POSITION
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING
import org.greenrobot.eventbus.Subscribe

/**
 * The place-booking screen over the map: the map shows the journey being placed above the bottom
 * sheet, and the arch joins its points.
 */
class PlaceBookingViewModel : BaseViewModel() {
    /**
     * Written only by the bus handler; the screen gets it read-only through getArchPositions.
     */
    private val archPositions = MutableLiveData<List<Point>>()

    fun getArchPositions(): LiveData<List<Point>> = archPositions

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // This runs on every start, so returning to this screen sets the map up again.
        EVENT_SHOW_MAP(true)
        EVENT_MAP_CONFIG(MapViewModel.STATE.PLACED_BOOKING)
    }

    @Subscribe
    fun handle(event: EVENT_SCREEN_POSITION) {
        // postValue works from whatever thread the bus delivers on.
        archPositions.postValue(event.points)
    }

    /**
     * The bottom sheet covers the bottom of the map, so the map keeps the journey above it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onGlobalLayout(webHeight: Int, webWidth: Int, sheetHeight: Int) {
        // Only the sheet's height is used; the web view's size is ignored.
        EVENT_UI_UPDATE_MAP_PADDING(0, 0, 0, sheetHeight)
    }
}
