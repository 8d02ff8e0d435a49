/*
 * Shows one vehicle on a Google Map as a marker. Its icon is one of 24 numbered car images, picked
 * by heading, scaled by zoom, and optionally drawn over two expanding pulse rings. The position,
 * rotation and zoom setters push each change into markerOptions and, once addMarker has run, into
 * the live Marker, so the same state holds before and after the marker is on the map. updateMarker
 * takes another VehicleMarker as the target and either jumps to it or drives ValueAnimators whose
 * listeners go back through those setters. getMarkerIcon keeps the last descriptor and reuses it
 * while the vehicle number, pixel size and pulse progress are unchanged.
 */
package com.ralvirex.premiumapp3.utils

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.ImageController
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlin.math.abs
import kotlin.math.pow

class VehicleMarker(incomingPosition: LatLng,
                    incomingRotation: Float,
                    incomingZoom: Float,
                    private var shouldPulse: Boolean,
                    private val callSign: String,
                    private val vendorId: String,
                    private val minZoom: Float,
                    private val shrinkRate: Float): BaseMarker {

    var position = incomingPosition
        set(value) {
            // The field is assigned first because the next line reads the property back.
            field = value
            markerOptions.position(position)
            marker?.position = markerOptions.position
        }

    var rotation = getSafeRotation(incomingRotation)
        set(value) {
            // The heading does two jobs. It picks the car image, and only the leftover within plus
            // or minus 7.5 degrees becomes the marker's own rotation.
            field = getSafeRotation(value)
            markerOptions.rotation(getMarkerRotation(rotation))
            markerOptions.icon(getMarkerIcon(rotation, zoom, pulseProgress))
            marker?.rotation = markerOptions.rotation
            marker?.setIcon(markerOptions.icon)
        }

    var zoom = incomingZoom
        set(value) {
            field = value
            markerOptions.icon(getMarkerIcon(rotation, zoom, pulseProgress))
            marker?.setIcon(markerOptions.icon)
        }

    /**
     * A null value means the icon is drawn without rings. getMarkerIcon also compares against this
     * value and updates it to decide when to rebuild the icon.
     */
    private var pulseProgress: Float? = null
    private val pulseColour = ContextCompat.getColor(ApplicationInstance.context, R.color.driver_offered_pulse)

    private var marker: Marker? = null
    private val markerOptions = MarkerOptions().apply {
        // The z-index is random in [1, 2), so overlapping vehicles stack in a fixed but arbitrary
        // order.
        zIndex(1.plus(Math.random()).toFloat())
        position(this@VehicleMarker.position)
        rotation(getMarkerRotation(this@VehicleMarker.rotation))
        icon(getMarkerIcon(this@VehicleMarker.rotation, zoom, pulseProgress))
        anchor(CENTRE, CENTRE)
    }
    private var bitmapDescriptor: BitmapDescriptor? = null
    private var positionAnimation: ValueAnimator? = null
    private var rotationAnimation: ValueAnimator? = null

    private var vehicleNumber = 0
    private var size = 0

    var isAddedToMap = false
        private set
    private var pulseAnimation: ValueAnimator? = null

    override fun addMarker(map: GoogleMap?) {
        // The isAddedToMap guard stops a second marker from being created. The pulse only starts
        // once the marker exists.
        if (map != null && !isAddedToMap) {
            marker = map.addMarker(markerOptions)
            isAddedToMap = true
            if (shouldPulse) {
                startPulse()
            }
        }
    }

    override fun removeMarker() {
        marker?.remove()
        marker = null
        isAddedToMap = false
        // stopPulse also resets the icon to the plain, ringless version.
        stopPulse()
    }

    val key: String get() = "$callSign:$vendorId"

    /**
     * The result is normalised to [0, 360). For example, -30 gives a remainder of -30, which
     * becomes 330, and 725 becomes 5.
     */
    fun getSafeRotation(value: Float) =
        value.rem(CIRCLE).let { if (it < 0) it + CIRCLE else it }

    /**
     * This is the offset from the nearest 15-degree step. For 100, 107.5 rem 15 is 2.5, and 2.5 -
     * 7.5 gives -5.
     */
    fun getMarkerRotation(value: Float): Float = ((((value + 7.5f).rem(15))) - 7.5f)

    /**
     * Each image covers 15 degrees, and a higher heading gives a lower number. Heading 0 gives
     * 367.5/15 = 24.5, then 24, then rem 24 = 0, so image 1. Heading 100 gives 267.5/15, truncated
     * to 17, so image 18.
     */
    fun getVehicleNumber(rotation: Float) = (367.5 - rotation).div(15).toInt().rem(24).plus(1)

    fun getVehicleSize(zoom: Float) = if (zoom >= minZoom) {
        VEHICLE_SIZE.toInt()
    } else {
        // Below minZoom the icon shrinks by a power curve. With minZoom 15, zoom 12 and shrinkRate
        // 2, the size is 0.8^2 = 64% of VEHICLE_SIZE.
        VEHICLE_SIZE.times((zoom/minZoom).pow(shrinkRate)).toInt()
    }

    @SuppressLint("DiscouragedApi")
    private fun getDefaultBitmap(vehicleNumber: Int) : Bitmap {
        val context = ApplicationInstance.context
        var vehicleResource = context.resources.getIdentifier(
            "car_white_$vehicleNumber", "drawable", context.packageName)
        // getIdentifier returns 0 when no drawable has that name, so image 1 is used instead.
        if (vehicleResource == 0) {
            vehicleResource = R.drawable.car_white_1
        }
        return (ContextCompat.getDrawable(context, vehicleResource) as BitmapDrawable).bitmap
    }

    private fun getMarkerIcon(rotation: Float, zoom: Float, pulseProgress: Float?): BitmapDescriptor? {
        val newVehicleNumber = getVehicleNumber(rotation)
        val newVehicleSize = getVehicleSize(zoom)

        // The cache only hits when all three inputs match the values stored on the last build.
        if (vehicleNumber == newVehicleNumber && size == newVehicleSize && this.pulseProgress == pulseProgress) {
            return bitmapDescriptor
        }

        vehicleNumber = newVehicleNumber
        size = newVehicleSize
        this.pulseProgress = pulseProgress

        val vehicleBitmap = ImageController.getVehicleMarkerIconBitmap(vehicleNumber)
            ?: getDefaultBitmap(vehicleNumber)

        // The car is scaled to a square of the zoom-dependent size.
        val originalBitmap = Bitmap.createScaledBitmap(vehicleBitmap,
            newVehicleSize, newVehicleSize, false)


        if (pulseProgress == null) {
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(originalBitmap)
            return bitmapDescriptor
        }

        val pulseMaxSize = 1.3
        // The canvas is 1.3 times the car size so the rings can spread past it. With size 100, the
        // canvas is 130, the car is drawn at an offset of 15, and the backing circle has radius
        // 25.
        val totalSize = (newVehicleSize * pulseMaxSize).toInt()
        val totalCentre = totalSize / 2f
        val circleRadius = newVehicleSize / 2f * CENTRE
        val carOffset = (totalSize - newVehicleSize) / 2f

        // Ring 1 reaches full size at progress of about 0.77 and fades as it grows. Ring 2 starts
        // at 0.3. At progress 0.5 on a 130 canvas, ring 1 is 0.65 (radius 42.25, alpha 35) and
        // ring 2 is 0.28 (radius 18.2, alpha 72).
        val pulse1Progress = (pulseProgress*1.3f).coerceIn(0f, 1f)
        val pulse2Progress = if (pulseProgress > 0.3f) (pulseProgress-0.3f)*1.4f else 0f
        val radius1 = totalSize * pulse1Progress / 2
        val pulseAlpha = 100 - (pulse1Progress * 100).toInt()
        val radius2 = totalSize * pulse2Progress / 2
        val pulse2Alpha = 100 - (pulse2Progress * 100).toInt()

        val bitmap = Bitmap.createBitmap(totalSize, totalSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Pulse circles
        canvas.drawCircle(totalCentre, totalCentre, radius1, Paint().apply {
            color = pulseColour
            // Alpha is set after color because setColor also overwrites the paint's alpha.
            alpha = pulseAlpha
        })
        canvas.drawCircle(totalCentre, totalCentre, radius2, Paint().apply {
            color = pulseColour
            alpha = pulse2Alpha
        })

        // Vehicle background
        canvas.drawCircle(totalCentre, totalCentre, circleRadius, Paint().apply {
            color = pulseColour
        })

        // Vehicle bitmap
        canvas.drawBitmap(originalBitmap, carOffset, carOffset, Paint())

        bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        return bitmapDescriptor
    }

    private fun startPulse() {
        // Every animation frame passes a new progress value, so the icon bitmap is rebuilt on each
        // frame while the pulse runs.
        pulseAnimation = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = PULSE_DURATION
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                markerOptions.icon(getMarkerIcon(rotation, zoom, it.animatedValue as Float))
                marker?.setIcon(markerOptions.icon)
            }
            start()
        }
    }

    private fun stopPulse() {
        // Passing null below restores the plain icon after the rings stop.
        pulseAnimation?.cancel()
        pulseAnimation = null
        markerOptions.icon(getMarkerIcon(rotation, zoom, null))
        marker?.setIcon(markerOptions.icon)
    }




    private fun cancelAnimation() {
        positionAnimation?.let { if (it.isRunning) it.cancel() }
        rotationAnimation?.let { if (it.isRunning) it.cancel() }
    }

    /**
     * The target marker only carries the new position, rotation and pulse flag. Moves of 25 or
     * less (in distanceTo units) are ignored, rotation included.
     */
    fun updateMarker(vehicleMarker: VehicleMarker, incomingDuration: Long = -1) {
        val newPosition = vehicleMarker.position
        val newRotation = vehicleMarker.rotation

        val distance = position.distanceTo(newPosition)

        if (distance > MIN_DISTANCE_FOR_VEHICLE_MOVE) {
            // When the marker is not on the map or the jump exceeds 500, it snaps without
            // animating.
            if (marker == null || distance > 500) {
                cancelAnimation()
                position = newPosition
                rotation = newRotation
            } else {
                // Any running move or turn is cancelled first, so two animators never write the
                // same property.
                cancelAnimation()

                positionAnimation = ValueAnimator.ofObject(LatLngEvaluator(), position, newPosition).apply {
                    addUpdateListener { position = it.animatedValue as LatLng }
                    duration = getSafeDuration(incomingDuration, distance)
                    interpolator = LinearInterpolator()
                    start()
                }

                // In this branch the distance already exceeds 25, so the heading always becomes
                // the bearing toward the new position.
                val safeRotation = if (distance > MIN_DISTANCE_TO_ROTATE) position.bearingTo(newPosition) else newRotation
                rotationAnimation = ValueAnimator.ofObject(RotationEvaluator(), rotation, safeRotation).apply {
                    addUpdateListener { rotation = it.animatedValue as Float }
                    duration = getRotationDuration(rotation, safeRotation)
                    interpolator = AccelerateDecelerateInterpolator()
                    start()
                }
            }
        }

        // Pulse is started or stopped only when the flag changes, so a running animator is not
        // duplicated. Off the map it is left to addMarker.
        if (shouldPulse && !vehicleMarker.shouldPulse) {
            stopPulse()
        } else if (!shouldPulse && vehicleMarker.shouldPulse && isAddedToMap) {
            startPulse()
        }
        shouldPulse = vehicleMarker.shouldPulse
    }

    /**
     * With no positive duration given, the time is 50 ms per unit of distance, clamped. A distance
     * of 100 gives 5000, 10 gives 1000 after clamping, and 400 gives 15000.
     */
    fun getSafeDuration(incomingDuration: Long, distance: Float) = if (incomingDuration <= 0) {
        distance.times(DURATION_PER_METER).toLong().coerceIn(MARKER_ANIMATION_DURATION_MIN, MARKER_ANIMATION_DURATION_MAX)
    } else {
        incomingDuration
    }


    /**
     * Latitude and longitude are each interpolated in a straight line.
     */
    class LatLngEvaluator : TypeEvaluator<LatLng> {
        override fun evaluate(fraction: Float, start: LatLng, end: LatLng) =
            LatLng(fraction * end.latitude + (1 - fraction) * start.latitude,
                    fraction * end.longitude + (1 - fraction) * start.longitude)
    }

    class RotationEvaluator : TypeEvaluator<Float> {
        override fun evaluate(fraction: Float, start: Float, end: Float) : Float {
            // The modifier makes the turn take the short way. From 350 to 10 the difference is
            // -340, which becomes 20, so halfway gives 360, and the rotation setter normalises
            // that to 0.
            val modifier = when  {
                end - start > HALF_CIRCLE -> -CIRCLE
                end - start < -HALF_CIRCLE -> CIRCLE
                else -> 0f
            }
            return start + (end - start + modifier) * fraction
        }
    }

    /**
     * The duration uses the smaller angle between the headings, at 5 ms per degree. From 350 to 10
     * it is 20 degrees, giving 100 ms. From 10 to 100 it is 90 degrees, giving 450 ms.
     */
    fun getRotationDuration(start: Float, end: Float) =
        (CIRCLE - abs(start - end).rem(CIRCLE)).let { if (it > HALF_CIRCLE) CIRCLE - it else it }
            .times(DURATION_PER_DEGREE)
            .toLong()


    companion object {
        const val MARKER_ANIMATION_DURATION_MAX: Long = 15000
        const val MARKER_ANIMATION_DURATION_MIN: Long = 1000
        const val CENTRE = 0.5f

        // This is the full icon size in pixels, used at minZoom and above.
        private val VEHICLE_SIZE = UiUtility.getDPToPixels(60)
        private const val DURATION_PER_METER = 50
        private const val DURATION_PER_DEGREE = 5

        private const val MIN_DISTANCE_TO_ROTATE = 10
        private const val MIN_DISTANCE_FOR_VEHICLE_MOVE = 25

        private const val CIRCLE = 360f
        private const val HALF_CIRCLE = 180f

        private const val PULSE_DURATION = 2300L
    }
}
