/*
 * Shows one booking point as a Google Maps marker whose bitmap icon is drawn in code. addMarker
 * puts it on a map once, updateMarker moves and repaints it in place from another AddressMarker,
 * and removeMarker takes it off so it can be added again later. The map marker is the only state
 * these calls share; while it is null, updates change only the stored values.
 */
package com.ralvirex.premiumapp3.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * A booking point on the map: a dot in the point's colour (a ring for the fob, the vehicle's
 * meeting point), larger and with the minutes written in it when it carries the ETA.
 */
class AddressMarker(
    private var latLng: LatLng,
    private var eta: Int?,
    private var colour: Int,
    private val isFob: Boolean = false,
) : BaseMarker {

    /**
     * Null until added and null again after removal; this check stops one instance from placing a
     * second marker.
     */
    private var marker: Marker? = null

    override fun addMarker(map: GoogleMap?) {
        if (map != null && marker == null) {
            // Fob markers get z-index 2 and the others 3, so another point drawn over the fob
            // stays on top.
            marker = map.addMarker(
                MarkerOptions().position(latLng).icon(icon()).anchor(CENTRE, CENTRE).zIndex(if (isFob) 2f else 3f)
            )
        }
    }

    override fun removeMarker() {
        marker?.remove()
        marker = null
    }

    /**
     * Takes the other marker's point, ETA and colour while this one stays on the map.
     */
    fun updateMarker(other: AddressMarker) {
        // isFob is not copied, so the ring style always belongs to this marker.
        latLng = other.latLng
        eta = other.eta
        colour = other.colour
        marker?.position = latLng
        // The icon is rebuilt because the ETA or colour may have changed, and the bitmap size
        // changes with the ETA.
        marker?.setIcon(icon())
    }

    private fun icon(): BitmapDescriptor {
        // 36 with an ETA and 20 without; if getDpToPx turns 36 into 72 pixels, the centre is 36,
        // the colour disc 28.8 and the fob's white centre 16.2.
        val size = getDpToPx(if (eta != null) ETA_SIZE else DOT_SIZE)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val centre = size / 2f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The white rim keeps the point readable on any map colour.
        paint.color = Color.WHITE
        canvas.drawCircle(centre, centre, centre, paint)
        paint.color = colour
        // The colour fills 80% of the radius, leaving a white rim of 20% around it.
        canvas.drawCircle(centre, centre, centre * 0.8f, paint)
        paint.color = Color.WHITE
        // A white centre at 45% of the radius turns the fob's dot into a ring.
        if (isFob) canvas.drawCircle(centre, centre, centre * 0.45f, paint)
        eta?.let {
            paint.textAlign = Paint.Align.CENTER
            paint.textSize = size * 0.4f
            // The text size is 40% of the bitmap, and lowering the baseline by 35% of that size
            // centres the digits vertically; 28.8 px text sits about 10 px below the centre.
            canvas.drawText(it.toString(), centre, centre + paint.textSize * 0.35f, paint)
        }
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    companion object {
        /**
         * An anchor of 0.5, 0.5 places the circle's centre, not its bottom edge, on the position.
         */
        private const val CENTRE = 0.5f
        private const val DOT_SIZE = 20
        private const val ETA_SIZE = 36
    }
}
