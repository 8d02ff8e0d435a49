package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlin.math.cos
import kotlin.math.round
import kotlin.math.sqrt

/**
 * Stand-in for the server's bookings: quotes priced from the journey (a base fare and a rate per
 * km), bookings paid through [StandInServer.payments] (a card's bank may ask for its 3-D Secure
 * page first), and the app events that each change of a booking queues for its passenger. Tests
 * move a booking on as the operator, driver and dispatch system would.
 */
class BookingStandIn(private val server: StandInServer) {

    /** Passwords of the non-purse booking accounts, by account id. */
    val accountPasswords = java.util.concurrent.ConcurrentHashMap<String, String>()

    /** A booking's fields are those of the app's BookingContent. */
    private class Booking(val user: String, val fields: MutableMap<String, Any?>) {
        val id get() = fields["bookingId"] as Int
        val status get() = fields["status"] as String
        val isActive get() = status !in setOf("Completed", "Cancelled", "NoFare")
    }

    private val gson = Gson()
    private val bookings = LinkedHashMap<Int, Booking>()
    private val events = HashMap<String, MutableList<Map<String, Any?>>>()
    private var nextBookingId = 1000
    private var nextEvent = 0
    /** Bookings whose card's bank asked for 3-D Secure, with billing's decision still to take. */
    private val awaitingBank = HashMap<Int, () -> Boolean>()

    init {
        server.route("SearchBestOfferPapp5") { call -> search(call, user(call)) }
        server.route("ValidateNonPurseBookingAccount") { call ->
            val account = call.string("cabExchangeIdentifier")
            val valid = account != null && accountPasswords[account] == call.string("password")
            mapOf("ValidateNonPurseBookingAccountResult" to mapOf("isStatusSuccessful" to valid, "accountName" to account?.takeIf { valid }))
        }
        server.route("GetAppBookingList") { call ->
            val user = user(call)
            mapOf("GetAppBookingListResult" to mapOf("bookings" to bookings.values.filter { it.user == user }.map { it.fields }))
        }
        server.route("GetAppBookingById") { call -> answer("GetAppBookingByIdResult", booking(call).also(::bankChecked), true) }
        server.route("CancelBooking") { call ->
            val booking = booking(call)
            if (!booking.isActive) return@route answer("CancelBookingResult", booking, false)
            val fee = if (booking.status == "Dispatched" || booking.status == "VehicleArrived") CANCELLATION_FEE else 0.0
            change(booking, "Cancelled", "Cancelled", charge("CancelledByPassenger", fee))
            answer("CancelBookingResult", booking, true, "cancellationCharge" to fee, "currency" to CURRENCY)
        }
        server.route("RateBooking") { call ->
            val booking = booking(call)
            val rated = booking.status == "Completed"
            if (rated) booking.fields["vendorRating"] = call.int("rating") ?: 0
            answer("RateBookingResult", booking, rated)
        }
        // The receipt is of a payment taken in the app, which billing declines unless a test approves.
        server.route("PayForBooking") { call ->
            val booking = booking(call)
            val paid = booking.status == "PaymentRequired" && !call.string("receiptId").isNullOrEmpty()
            if (paid) completed(booking.id)
            answer("PayForBookingResult", booking, paid)
        }
        server.route("GetAppEventsForUser") { call ->
            val after = call.string("lastEvent")?.toIntOrNull() ?: 0
            val list = events[user(call)].orEmpty().filter { it["seq"] as Int > after }
            mapOf("GetAppEventsForUserResult" to mapOf("lastEvent" to (list.lastOrNull()?.get("seq") ?: after).toString(), "userEvents" to list))
        }
    }

    fun hasActiveBooking(userName: String) = synchronized(server) { bookings.values.any { it.user == userName && it.isActive } }

    fun lastBookingId(userName: String) = synchronized(server) { bookings.values.lastOrNull { it.user == userName }?.id }

    fun status(bookingId: Int) = synchronized(server) { bookings[bookingId]?.status }

    fun driverOffered(bookingId: Int) = move(bookingId, "DriverOffered", "DriverOffered", withDriver = true)

    fun driverRejected(bookingId: Int) = move(bookingId, "DriverRejected", "Confirmed") { it.fields.remove("vehicleDetails") }

    fun dispatched(bookingId: Int) = move(bookingId, "Dispatched", "Dispatched", withDriver = true)

    /** The dispatch system saw the booking's car at a new position. */
    fun vehicleMoved(bookingId: Int, latitude: Double, longitude: Double) =
        move(bookingId, "LocationUpdate", status(bookingId) ?: error("no booking $bookingId"), withDriver = true) {
            it.fields["vehicleDetails"] = it.fields["vehicleDetails"] as Map<*, *> + mapOf("latitude" to latitude, "longitude" to longitude)
        }

    fun vehicleArrived(bookingId: Int) = move(bookingId, "VehicleArrived", "VehicleArrived", withDriver = true)

    fun paymentRequired(bookingId: Int) = move(bookingId, "PaymentRequired", "PaymentRequired")

    /** The ride ended; its fare earns the passenger loyalty points. */
    fun completed(bookingId: Int) = move(bookingId, "Completed", "Completed") { server.loyalty.award(it.user, it.fields["price"] as Double) }

    /** The operator (else the driver) cancelled, charging the fee when it is above 0. */
    fun cancelled(bookingId: Int, byOperator: Boolean = false, fee: Double = 0.0) =
        move(bookingId, "Cancelled", "Cancelled", charge(if (byOperator) "CancelledByAgent" else "CancelledByDriver", fee))

    fun noFare(bookingId: Int, fee: Double = 0.0) = move(bookingId, "NoFare", "NoFare", mapOf("cancellationCharge" to fee, "currency" to CURRENCY))

    private fun move(bookingId: Int, event: String, status: String, details: Map<String, Any?>? = null, withDriver: Boolean = false, before: (Booking) -> Unit = {}) =
        synchronized(server) {
            val booking = bookings[bookingId] ?: error("no booking $bookingId")
            if (withDriver) driver(booking)
            before(booking)
            change(booking, event, status, details)
        }

    /**
     * Sets the status and queues the event, with its priority (0 = not shown), for the passenger.
     */
    private fun change(booking: Booking, event: String, status: String, details: Map<String, Any?>?) {
        val previous = booking.status
        booking.fields["status"] = status
        booking.fields["utcLastUpdateDate"] = now()
        events.getOrPut(booking.user) { mutableListOf() } += mapOf(
            "seq" to ++nextEvent, "eventType" to event, "bookingId" to booking.id, "status" to status, "previousStatus" to previous,
            "priority" to PRIORITIES.getValue(event), "dateTime" to now(), "details" to details?.let { gson.toJson(it) },
        )
        server.log("booking ${booking.id}: $previous -> $status ($event)")
    }

    /**
     * A quote gives the price, the wait and whether the passenger has an active booking of the
     * same journey and time; a booking is made once the payment is authorised, or when the card's
     * bank asks for 3-D Secure, made awaiting billing's decision.
     */
    private fun search(call: StandInServer.Call, user: String): Any {
        val from = call.element("pickupAddress")?.asJsonObject
        val to = call.element("destinationAddress")?.asJsonObject
        if (from == null || to == null) return offer(null, "NoAddress", "A pickup and a destination are needed.", null)
        val price = round2(BASE_FARE + PER_KM * distanceKm(from, to))
        val method = call.element("paymentType")?.asJsonObject
        val preAuth = if (method?.get("paymentType")?.asString in PRE_AUTHORISED) round2(price * PRE_AUTH_FACTOR) else null
        val displayPrice = mapOf("price" to price, "preAuthPrice" to preAuth)
        val pickUpDate = call.long("pickUpDate")

        if (call.string("searchType") != "Booking") {
            val duplicate = bookings.values.any {
                it.user == user && it.isActive && near(it.fields["fromAddress"], from) && near(it.fields["toAddress"], to) && it.fields["pickUpDate"] == pickUpDate
            }
            return offer(mapOf("averageEta" to AVERAGE_ETA, "isDuplicate" to duplicate), "OK", null, displayPrice)
        }
        val methodId = method?.get("id")?.takeUnless { it.isJsonNull }?.asLong
        val authorise = { server.payments.authorise(user, methodId, preAuth ?: price) }
        val threeDSecure = server.payments.require3DS && method?.get("paymentType")?.asString == "CreditCard"
        if (!threeDSecure && !authorise()) return offer(null, "PaymentFailed", "The payment was declined.", displayPrice)

        val now = now()
        val booking = Booking(user, mutableMapOf(
            "bookingId" to nextBookingId++, "status" to "Confirmed", "isAsap" to (pickUpDate == null), "pickUpDate" to pickUpDate,
            "utcBookingDate" to now, "utcLastUpdateDate" to now, "utcPickupDate" to (pickUpDate?.let { iso(Instant.ofEpochMilli(it)) } ?: now),
            "fromAddress" to from, "via1Address" to call.element("via1Address"), "via2Address" to call.element("via2Address"), "toAddress" to to,
            "vehicleSpecification" to call.element("vehicleSpecifications")?.asJsonArray?.firstOrNull()?.asString,
            "vendorPhone" to VENDOR_PHONE, "vendorRating" to 0, "price" to price, "currency" to CURRENCY,
        ))
        bookings[booking.id] = booking
        server.log("booking ${booking.id} for $user: $price $CURRENCY")
        // The bank's page is the card route's own, posted where to send the passenger back to.
        val back = "${server.url}/api/PaymentReturn"
        val page = if (!threeDSecure) null else mapOf("url" to "${server.url}/api/CardThreeDSecure", "data" to """{"returnUrl":"$back"}""", "returnUrl" to back)
        if (page != null) awaitingBank[booking.id] = authorise
        return offer(mapOf("averageEta" to AVERAGE_ETA, "booking" to booking.fields, "threeDSecure" to page), "OK", null, displayPrice)
    }

    /**
     * The app reads the booking back once the bank's page has sent the passenger back to it, so
     * billing decides then, as ConfirmCreditCard does for a card: declined, the booking ends.
     */
    private fun bankChecked(booking: Booking) {
        val approved = (awaitingBank.remove(booking.id) ?: return)()
        if (!approved) booking.fields["status"] = "Cancelled"
        server.log("booking ${booking.id} after 3-D Secure: ${if (approved) "placed" else "declined"}")
    }

    private fun offer(content: Map<String, Any?>?, status: String, message: String?, price: Map<String, Any?>?) =
        mapOf("SearchBestOfferPapp5Result" to mapOf("content" to content, "status" to status, "message" to message, "currency" to CURRENCY, "displayPrice" to price))

    private fun answer(key: String, booking: Booking, success: Boolean, vararg extra: Pair<String, Any?>) =
        mapOf(key to mapOf("isStatusSuccessful" to success, "content" to booking.fields, *extra))

    private fun charge(reason: String, fee: Double) = mapOf("cancellationReason" to reason, "cancellationCharge" to fee, "currency" to CURRENCY)

    /** A driver and car a little north of the pickup. */
    private fun driver(booking: Booking) {
        val from = booking.fields["fromAddress"] as JsonObject
        booking.fields.getOrPut("vehicleDetails") {
            mapOf(
                "driverName" to "Sam Driver", "badgeId" to "B123", "rating" to mapOf("rating" to 4.8), "driverCallSign" to "CS12",
                "latitude" to from["latitude"].asDouble + 0.005, "longitude" to from["longitude"].asDouble,
                "colour" to "White", "make" to "Toyota", "model" to "Prius", "registration" to "AB12 CDE",
            )
        }
    }

    private fun user(call: StandInServer.Call) = server.userOf(call) ?: throw StandInServer.HttpError(401)

    private fun booking(call: StandInServer.Call): Booking {
        val booking = bookings[call.int("bookingId")] ?: throw StandInServer.HttpError(404)
        if (booking.user != user(call)) throw StandInServer.HttpError(403)
        return booking
    }

    /** Equirectangular distance, close enough within a city. */
    private fun distanceKm(from: JsonObject, to: JsonObject): Double {
        val lat1 = from["latitude"].asDouble
        val lat2 = to["latitude"].asDouble
        val x = (to["longitude"].asDouble - from["longitude"].asDouble) * cos(Math.toRadians((lat1 + lat2) / 2))
        return sqrt(x * x + (lat2 - lat1) * (lat2 - lat1)) * KM_PER_DEGREE
    }

    private fun near(address: Any?, other: JsonObject) = address is JsonObject && distanceKm(address, other) < 0.1

    private fun round2(value: Double) = round(value * 100) / 100

    private fun iso(instant: Instant) = instant.truncatedTo(ChronoUnit.SECONDS).toString()

    private fun now() = iso(Instant.now())

    private companion object {
        const val BASE_FARE = 3.0
        const val AVERAGE_ETA = 4
        const val PER_KM = 1.6
        const val PRE_AUTH_FACTOR = 1.2
        const val CANCELLATION_FEE = 5.0
        const val KM_PER_DEGREE = 111.2
        const val CURRENCY = "GBP"
        const val VENDOR_PHONE = "01610000001"
        val PRE_AUTHORISED = setOf("CreditCard", "PayPal", "GooglePay")
        val PRIORITIES = mapOf(
            "LocationUpdate" to 1, "DriverOffered" to 2, "DriverRejected" to 2, "Dispatched" to 3, "FollowOnDriverAssigned" to 3,
            "VehicleArrived" to 4, "PaymentRequired" to 5, "Completed" to 6, "Cancelled" to 6, "NoFare" to 6,
        )
    }
}
