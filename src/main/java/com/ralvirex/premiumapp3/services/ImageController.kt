/*
 * Caches bitmaps in maps keyed by index, booking id, sprite number or address. download fills
 * them: it fetches on an IO coroutine and hands the result to a callback on the main thread. The
 * vehicle and driver getters return only what is cached, while the download functions store each
 * result and post the matching loaded event so screens read again. The marker and drawer-link
 * reads start their own downloads, once per address, through requested. Only the profile photo is
 * dropped on sign-out.
 */
package com.ralvirex.premiumapp3.services

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_DRIVER_BITMAP_LOADED
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_PROFILE_BITMAP_LOADED
import com.ralvirex.premiumapp3.events.EVENT_VEHICLE_BITMAP_LOADED
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.TaskClientBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.URLEncoder
import org.greenrobot.eventbus.Subscribe

/**
 * The images the app shows: the passenger's photo, the vehicle types', the drivers', the car
 * sprites for the map and the drawer links'. Downloaded ones are kept for the run; every store
 * and read happens on the main thread.
 */
object ImageController {
    var profileBitmap: Bitmap? = null
        private set

    /**
     * The logo of the sign-in pages, from the app's resources.
     */
    val loginLogoBitmap: Bitmap? by lazy {
        BitmapFactory.decodeResource(ApplicationInstance.context.resources, R.drawable.login_logo)
    }

    private val vehicleBitmaps = mutableMapOf<Int, Bitmap>()
    private val driverBitmaps = mutableMapOf<Int, Bitmap>()
    private val markerIconBitmaps = mutableMapOf<Int, Bitmap>()
    private val externalLinkBitmaps = mutableMapOf<String?, Bitmap>()

    /**
     * Addresses asked for once a run whether or not they answered, so a missing image is not
     * asked for on every read.
     */
    private val requested = mutableSetOf<String>()

    init {
        Bus.registerSubscriber(this)
    }

    // The next passenger must not see this one's photo.
    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        profileBitmap = null
    }

    fun addProfileBitmap(bitmap: Bitmap?) {
        // A null bitmap clears the photo; no loaded event is posted.
        profileBitmap = bitmap
    }

    /**
     * A failed download leaves the cached photo as it was; the event follows either way.
     */
    fun downloadProfileImage() = download(AppGlobals.passengerImage) { bitmap ->
        if (bitmap != null) profileBitmap = bitmap
        EVENT_PROFILE_BITMAP_LOADED()
    }

    fun getVehicleBitmap(index: Int): Bitmap? = vehicleBitmaps[index]

    /**
     * A failed download stores nothing and posts no event, so the index stays missing until it is
     * downloaded again.
     */
    fun downloadVehicleImage(index: Int) = download("${AppGlobals.vehicleImage}?index=$index") { bitmap ->
        if (bitmap != null) {
            vehicleBitmaps[index] = bitmap
            EVENT_VEHICLE_BITMAP_LOADED(index)
        }
    }

    /**
     * Driver images are keyed by booking id, not callsign, so each booking shows the image fetched
     * for it.
     */
    fun getDriverBitmap(booking: BookingContent): Bitmap? = driverBitmaps[booking.bookingId]

    /**
     * The callsign is URL-encoded (a space becomes +), so it cannot break the query string.
     */
    fun downloadDriverImage(bookingId: Int, callsign: String) =
        download("${AppGlobals.driverImage}?callsign=${URLEncoder.encode(callsign, "UTF-8")}") { bitmap ->
            if (bitmap != null) {
                driverBitmaps[bookingId] = bitmap
                EVENT_DRIVER_BITMAP_LOADED(bookingId)
            }
        }

    /**
     * The server's car sprite for this heading (1 to 24). The first ask fetches it and gives null,
     * so the app's own sprite shows until the marker's icon is next drawn.
     */
    fun getVehicleMarkerIconBitmap(vehicleNumber: Int): Bitmap? = markerIconBitmaps[vehicleNumber] ?: null.also {
        // This runs only on a cache miss, because it sits in also on the null result. The first
        // read of sprite 7 starts a download and returns null; a read after it has arrived returns
        // the bitmap.
        val url = "${AppGlobals.vehicleMarkerIcon}?number=$vehicleNumber"
        // requested.add is false for an address already asked for, so a failed sprite is not
        // fetched again this run. No event is posted; the bitmap is only picked up by the next
        // read.
        if (requested.add(url)) download(url) { bitmap -> if (bitmap != null) markerIconBitmaps[vehicleNumber] = bitmap }
    }

    /**
     * The drawer links' images by their address. A link's image is fetched on the first read and
     * is there for the reads after it.
     */
    val drawerExternalLinkBitmaps: Map<String?, Bitmap>
        get() {
            // Links without an image address are skipped. requested.add both filters and marks
            // each new address, so the getter returns at once and starts downloads only for
            // addresses not seen before.
            SettingsController.externalLinks.mapNotNull { it.imageUrl }.filter { requested.add(it) }.forEach { url ->
                download(url) { bitmap -> if (bitmap != null) externalLinkBitmaps[url] = bitmap }
            }
            // Returns the live map, so images that arrive later show up on later reads.
            return externalLinkBitmaps
        }

    /**
     * GETs an image in the signed-in session and hands it, or null when it could not be had, to
     * onLoaded on the main thread.
     */
    private fun download(url: String, onLoaded: (Bitmap?) -> Unit) {
        // Network access and decoding stay off the main thread. The map writes happen in onLoaded
        // on the main thread, so the maps are only ever touched from one thread.
        CoroutineScope(Dispatchers.IO).launch {
            val bitmap = try {
                val connection = TaskClientBuilder.open(url, TaskClientBuilder.TIMEOUT.SHORT)
                connection.setRequestProperty("Token", PreferencesController.autoLoginToken)
                try {
                    // A status outside 200 to 299 gives null without reading the body.
                    // decodeStream also gives null for data that is not an image.
                    if (connection.responseCode in 200..299) connection.inputStream.use { BitmapFactory.decodeStream(it) } else null
                } finally {
                    // Runs even when decoding throws, so the connection is always released.
                    connection.disconnect()
                }
            } catch (exception: IOException) {
                // Timeouts are IOExceptions too, so they also end as null. Other exception types
                // are not caught here.
                null
            }
            // onLoaded is called even with null, which downloadProfileImage relies on to post its
            // event after a failure.
            withContext(Dispatchers.Main) { onLoaded(bitmap) }
        }
    }
}
