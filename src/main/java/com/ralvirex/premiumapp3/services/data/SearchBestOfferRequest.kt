/*
 * Holds one best-offer search's inputs, and derives from them whether it is a pre-booking, a
 * travel-program booking or a national journey.
 */
package com.ralvirex.premiumapp3.services.data

import android.location.Location
import com.ralvirex.premiumapp3.feed.SearchBestOffer
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import java.util.Date

/**
 * What SearchBestOffer asks for: the journey, when, the vehicle types, the payment and any
 * loyalty card or travel program. A null pickUpDate is an ASAP journey. detectDuplicateBookings
 * and cv2 are not sent; they decide what the app does with the answer.
 */
data class SearchBestOfferRequest(
    val searchType: SearchBestOffer.SearchType,
    val pickupAddress: AppAddress?,
    val destinationAddress: AppAddress?,
    val via1Address: AppAddress? = null,
    val via2Address: AppAddress? = null,
    val pickUpDate: Date? = null,
    val vehicleSpecifications: List<String> = emptyList(),
    val paymentMethod: PaymentMethod? = null,
    val driverNote: String? = null,
    val loyaltyCardNumber: String? = null,
    val loyaltyCardMode: String? = null,
    val travelProgramId: String? = null,
    val validationQuestions: List<String>? = null,
    val forceNonSpecific: Boolean = false,
    val detectDuplicateBookings: Boolean = true,
    val cv2: String? = null,
) {
    /** The same address as pickupAddress, under the name the search result reads. */
    val pickup: AppAddress? get() = pickupAddress

    /**
     * Any non-null date counts, whatever its value.
     */
    fun isPreBooking() = pickUpDate != null

    /**
     * Any non-null id counts.
     */
    fun isTravelProgram() = travelProgramId != null

    /**
     * A journey longer than NATIONAL_DISTANCE_METRES goes beyond the local service area.
     */
    fun isNationalBooking(): Boolean {
        // Without both addresses the journey is never national.
        val from = pickupAddress ?: return false
        val to = destinationAddress ?: return false
        val distance = FloatArray(1)
        // distanceBetween writes the distance in metres into the array's first slot.
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, distance)
        // The test is strictly greater: addresses 100 km apart give 100000 > 80000, which is
        // national, while exactly 80 km is not.
        return distance[0] > NATIONAL_DISTANCE_METRES
    }

    private companion object {
        /**
         * 80 km in metres, as the Float that distanceBetween reports.
         */
        const val NATIONAL_DISTANCE_METRES = 80_000f
    }
}
