/*
 * Sends a best-offer search to the server and exposes the parsed reply together with the request
 * that produced it. perform turns a SearchBestOfferRequest into a body map of named fields and
 * keeps the request itself in a separate parameters map under REQUEST. It then runs the built task
 * on the IO dispatcher and delivers the result on Main. The instance properties read back from
 * that stored request and from payload, so request throws if parameters holds no
 * SearchBestOfferRequest under REQUEST.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.SearchBestOfferResult
import com.ralvirex.premiumapp3.services.data.SearchBestOfferRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.PaymentUtility
import com.ralvirex.premiumapp3.utils.TaskClientBuilder
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class SearchBestOffer : BaseClass() {

    enum class SearchType { Booking, Quote, Promo, Loyalty;

        fun isBooking() = this == Booking
        fun isLoyalty() = this == Loyalty
        fun isPromo() = this == Promo
        fun isQuote() = this == Quote
    }

    /**
     * A successful status alone is not enough: a reply with no content still counts as a failure,
     * as does a missing payload.
     */
    override val isSuccess: Boolean get() = payload?.content != null && payload?.isStatusSuccessful() == true
    /**
     * Gson fills this from the JSON field named in the annotation; it stays null until a reply is
     * parsed.
     */
    @SerializedName("SearchBestOfferPapp5Result") var payload: SearchBestOfferResult? = null

    val request get() = parameters[REQUEST] as SearchBestOfferRequest

    val pickup: AppAddress? get() = request.pickup
    val isBooking get() = request.searchType.isBooking()
    val isLoyalty get() = request.searchType.isLoyalty()
    val isPromotion get() = request.searchType.isPromo()
    val isQuote get() = request.searchType.isQuote()
    val isDetectDuplicateBookings get() = request.detectDuplicateBookings
    val cv2 get() = request.cv2

    val formattedPreAuthPrice get() = PaymentUtility.getFormattedPrice(payload?.currency, payload?.displayPrice?.preAuthPrice)
    /**
     * True only when a pre-auth price exists, exceeds the display price and the payment type is
     * external; for example pre-auth 25 against price 20 with external payment gives true, while
     * equal values give false.
     */
    val showDeferredWarning get() = payload?.displayPrice?.preAuthPrice != null && payload!!.displayPrice!!.preAuthPrice!! > payload!!.displayPrice!!.price &&
        request.paymentMethod?.paymentType?.isExternalPayment == true

    companion object {
        fun perform(request: SearchBestOfferRequest, responseHandler: ((SearchBestOffer) -> Unit)? = null): Tasks.Deferred {

            // Both date keys carry the same pickUpDate time, or null when no date is set; isLocal
            // and isAsap are sent as the negations of the national and pre-booking checks.
            val params = mutableMapOf<String, Any?>(
                PICKUP_ADDRESS to request.pickupAddress,
                VIA_1_ADDRESS to request.via1Address,
                VIA_2_ADDRESS to request.via2Address,
                DESTINATION_ADDRESS to request.destinationAddress,
                DRIVER_NOTE to request.driverNote,
                LOCAL_PICKUP_DATE to request.pickUpDate?.time,
                PICKUP_DATE to request.pickUpDate?.time,
                VEHICLE_SPECIFICATIONS to request.vehicleSpecifications,
                PAYMENT_METHOD to request.paymentMethod,
                LOYALTY_CARD_NUMBER to request.loyaltyCardNumber,
                LOYALTY_CARD_MODE to request.loyaltyCardMode,
                IS_LOCAL to !request.isNationalBooking(),
                IS_ASAP to !request.isPreBooking(),
                FORCE_NON_SPECIFIC to request.forceNonSpecific,
                SEARCH_TYPE to request.searchType.name
            )

            // Travel programs also send their id and validation questions
            if (request.isTravelProgram()) {
                // Only travel-program requests add these keys, so other requests omit them from
                // the body entirely.
                params[TRAVEL_PROGRAM_ID] = request.travelProgramId
                params[VALIDATION_QUESTIONS] = request.validationQuestions
            }

            // The request travels with the task rather than in the body, which is how the request
            // getter later reads it back.
            val parameters = mutableMapOf(REQUEST to request)

            // Bookings are the only search type sent without retry and with the long timeout;
            // Quote, Promo and Loyalty retry with the short one.
            val retry = !request.searchType.isBooking()
            val timeout = if (retry) TaskClientBuilder.TIMEOUT.SHORT else TaskClientBuilder.TIMEOUT.LONG

            val download = Tasks.Builder()
                .setUrl(AppGlobals.searchBestOffer)
                .setBody(params)
                .setParameters(parameters)
                .setRetry(retry)
                .setTimeout(timeout)
                .setDelay(DELAY)
                .build(SearchBestOffer::class)

            return Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async {

                val result = download.doInBackground()

                withContext(Dispatchers.Main) {

                    // A cancelled result reaches neither the handler nor the bus.
                    if (result.isCancelled) return@withContext

                    // A supplied handler takes precedence, and the result is posted to Bus only
                    // when no handler is given.
                    if (responseHandler != null) responseHandler(result as SearchBestOffer)
                    else Bus.postEvent(result)
                }
            })
        }
        /**
         * Shared key under which perform stores the request and the request getter reads it.
         */
        const val REQUEST = "SearchBestOfferRequest"
        private const val DELAY = 100L

        // Parameter keys
        private const val PICKUP_ADDRESS = "pickupAddress"
        private const val VIA_1_ADDRESS = "via1Address"
        private const val VIA_2_ADDRESS = "via2Address"
        private const val DESTINATION_ADDRESS = "destinationAddress"
        private const val DRIVER_NOTE = "driverNote"
        private const val LOCAL_PICKUP_DATE = "localPickupDate"
        private const val PICKUP_DATE = "pickUpDate"
        private const val VEHICLE_SPECIFICATIONS = "vehicleSpecifications"
        /**
         * The wire name is paymentType even though the value sent is the whole payment method.
         */
        private const val PAYMENT_METHOD = "paymentType"
        private const val LOYALTY_CARD_NUMBER = "loyaltyCardNumber"
        private const val LOYALTY_CARD_MODE = "loyaltyCardMode"
        private const val IS_LOCAL = "isLocal"
        private const val IS_ASAP = "isAsap"
        private const val FORCE_NON_SPECIFIC = "forceNonSpecific"
        private const val SEARCH_TYPE = "searchType"

        private const val TRAVEL_PROGRAM_ID = "travelProgramId"
        private const val VALIDATION_QUESTIONS = "validationQuestions"
    }
}
