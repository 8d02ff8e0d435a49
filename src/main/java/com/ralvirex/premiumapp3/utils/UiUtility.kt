/*
 * Small UI helpers built on the application context: display density, colour contrast, the profile
 * picture file and a vehicle description.
 */
package com.ralvirex.premiumapp3.utils

import android.net.Uri
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import com.ralvirex.premiumapp3.ApplicationInstance
import java.io.File

object UiUtility {
    private const val PROFILE_IMAGE_FILE = "profile_image.jpg"

    /**
     * White text keeps WCAG's 4.5:1 contrast on this colour.
     */
    private const val MINIMUM_CONTRAST = 4.5

    /**
     * Scales by the display density; for example, 16 dp at density 2.0 gives 32.0 pixels.
     */
    fun getDPToPixels(dp: Int): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), ApplicationInstance.context.resources.displayMetrics
    )

    /**
     * The colour is made opaque first because ColorUtils rejects a translucent background. Black
     * gives 21:1 and passes; white gives 1:1 and fails.
     */
    fun isColourLegibleAgainstWhite(@ColorInt colour: Int): Boolean =
        ColorUtils.calculateContrast(android.graphics.Color.WHITE, ColorUtils.setAlphaComponent(colour, 255)) >= MINIMUM_CONTRAST

    /**
     * Where the camera writes a new profile picture.
     */
    fun imageURI(): Uri = Uri.fromFile(File(ApplicationInstance.context.cacheDir, PROFILE_IMAGE_FILE))

    /**
     * The booking's vehicle as a passenger looks for it, e.g. "White Toyota Prius AB12 CDE"; empty
     * when no vehicle is known yet.
     */
    fun getVehicleDetails(booking: com.ralvirex.premiumapp3.feeddata.BookingContent): String = booking.vehicleDetails?.run {
        // Nulls and blank parts are dropped: colour "Red", make null, model " " and registration
        // "X1" give "Red X1".
        listOfNotNull(colour, make, model, registration).filter { it.isNotBlank() }.joinToString(" ")
    }.orEmpty()
}
