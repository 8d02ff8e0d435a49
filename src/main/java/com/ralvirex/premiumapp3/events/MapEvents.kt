/*
 * Defines the map's events: camera moves, markers, routes, padding, bounds, screen positions and
 * image readiness. Each is a holder of read-only fields whose init block posts it on Bus, so every
 * field is set before any receiver sees it. Constructing the same event twice posts it twice.
 * Nullable fields mean nothing to show or a failed request, as each class states.
 */
@file:Suppress("ClassName")

package com.ralvirex.premiumapp3.events

import android.graphics.Point
import com.ralvirex.premiumapp3.feeddata.VehicleMarker
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.viewmodels.MapViewModel
import com.ralvirex.premiumapp3.viewmodels.TrackingViewModel
import com.google.android.gms.maps.model.LatLng

/*
 * The map's events. Each posts itself on the bus when it is constructed, once its fields are set.
 */

/** Takes the driver's car and the booking points off the map. */
class EVENT_CLEAR_TAXI_LOCATION {
    init {
        Bus.postEvent(this)
    }
}

/**
 * The camera came to rest showing farLeft to nearRight around centre, or (centre null) it started
 * to move, by the user's gesture or not.
 */
class EVENT_MAP_MOVE(val farLeft: LatLng?, val nearRight: LatLng?, val centre: LatLng?, val isGesture: Boolean = false) {
    /**
     * Builds the started-moving form: it delegates to the primary constructor, so init posts once,
     * with all three positions null and isGesture as given.
     */
    constructor(isGesture: Boolean) : this(null, null, null, isGesture)

    init {
        Bus.postEvent(this)
    }
}

/** The map screen resumed. */
class EVENT_MAP_READY {
    init {
        Bus.postEvent(this)
    }
}

/** The driver's car to show, or null for none. */
class EVENT_TAXI_LOCATION(val taxi: TrackingViewModel.TaxiWrapper?) {
    init {
        Bus.postEvent(this)
    }
}

/** The booking's points; the ETA in minutes goes on the point of etaStage (0 pickup to 3 drop-off). */
class EVENT_TRACKING_MARKERS(
    val fob: LatLng?,
    val pickup: LatLng?,
    val via1: LatLng?,
    val via2: LatLng?,
    val dropOff: LatLng?,
    val eta: Int?,
    val etaStage: Int?,
) {
    init {
        Bus.postEvent(this)
    }
}

/** The nearby vehicles from the server, or null when the request failed. */
class EVENT_GET_VEHICLE_MARKERS_RESPONSE(val vehicleMarkers: List<VehicleMarker>?) {
    init {
        Bus.postEvent(this)
    }
}

/** The vehicle type being booked changed, so the nearby cars shown are stale. */
class EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP {
    init {
        Bus.postEvent(this)
    }
}

/** The route line to draw, or null to clear it. */
class EVENT_SHOW_ROUTE(val route: List<LatLng>?) {
    init {
        Bus.postEvent(this)
    }
}

class EVENT_MAP_CONFIG(val state: MapViewModel.STATE) {
    init {
        Bus.postEvent(this)
    }
}

/** Space that screens cover over the map, in pixels. */
class EVENT_UI_UPDATE_MAP_PADDING(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    /**
     * The four sides are separate, so a screen covering only the bottom passes zeros for left, top
     * and right.
     */
    init {
        Bus.postEvent(this)
    }
}

/**
 * Both corners and the two integers are required, unlike in EVENT_MAP_MOVE, so this event always
 * describes a complete area.
 */
class EVENT_MAP_BOUNDS_UPDATED(val northEastBounds: LatLng, val southWestBounds: LatLng, val padding: Int, val animationDuration: Int) {
    init {
        Bus.postEvent(this)
    }
}

/**
 * All four fields are required, and this class checks none of them, so zoom and duration reach
 * receivers as given.
 */
class EVENT_MOVE_MAP_POSITION(val latLng: LatLng, val animate: Boolean, val duration: Int, val zoom: Float) {
    init {
        Bus.postEvent(this)
    }
}

/** A permission was granted, so what depends on it can be set up again. */
class EVENT_PERMISSION_ACTION_REQUEST {
    init {
        Bus.postEvent(this)
    }
}

/** Asks the map to send the booking points' screen positions again. */
class EVENT_GET_SCREEN_POSITION {
    init {
        Bus.postEvent(this)
    }
}

/** The booking points' positions on screen, pickup first, for the screens that draw over the map. */
class EVENT_SCREEN_POSITION(val points: List<Point>) {
    /**
     * The list may be empty; the class neither checks nor copies it, so receivers see any later
     * change made to that list.
     */
    init {
        Bus.postEvent(this)
    }
}

/** ImageController has the vehicle type's image at this index. */
class EVENT_VEHICLE_BITMAP_LOADED(val index: Int) {
    init {
        Bus.postEvent(this)
    }
}

/** ImageController has the driver's photo for this booking. */
class EVENT_DRIVER_BITMAP_LOADED(val bookingId: Int) {
    init {
        Bus.postEvent(this)
    }
}
