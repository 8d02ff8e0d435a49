package standin

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlin.math.cos
import kotlin.math.sin

/**
 * Stand-in for the server's map side: the addresses it knows (places around Manchester, two of
 * them airport terminals), each passenger's recent addresses (given by tests) and saved places,
 * the vehicles near a point, which move on a little with every request, and the images of vehicle
 * types, drivers and the map's car sprites.
 */
class MapStandIn(private val server: StandInServer) {

    /**
     * An address as the app's AppAddress reads it.
     */
    data class Address(val addressId: String?, val displayText: String?, val latitude: Double, val longitude: Double, val isAirport: Boolean = false)

    data class Favourite(val favouriteId: String, val category: Int, val name: String?, val address: Address?)

    private val gson = Gson()

    val addresses = listOf(
        Address("A1", "Albert Square, Manchester M2 5DB", 53.4794, -2.2451),
        Address("A2", "Central Library, St Peter's Square, Manchester M2 5PD", 53.4783, -2.2447),
        Address("A3", "Manchester Piccadilly Station, Manchester M1 2QF", 53.4774, -2.2309),
        Address("A4", "Manchester Victoria Station, Todd Street, Manchester M3 1WY", 53.4874, -2.2426),
        Address("A5", "Manchester Arndale, Market Street, Manchester M4 3AQ", 53.4834, -2.2396),
        Address("A6", "University of Manchester, Oxford Road, Manchester M13 9PL", 53.4668, -2.2339),
        Address("A7", "Manchester Royal Infirmary, Oxford Road, Manchester M13 9WL", 53.4627, -2.2251),
        Address("A8", "Etihad Stadium, Ashton New Road, Manchester M11 3FF", 53.4831, -2.2004),
        Address("A9", "Old Trafford, Sir Matt Busby Way, Manchester M16 0RA", 53.4631, -2.2913),
        Address("A10", "The Lowry, Pier 8, Salford Quays M50 3AZ", 53.4707, -2.2962),
        Address("A11", "Trafford Centre, Trafford Park, Manchester M17 8AA", 53.4675, -2.3486),
        Address("A12", "Manchester Airport Terminal 1, Manchester M90 1QX", 53.3650, -2.2730, true),
        Address("A13", "Manchester Airport Terminal 2, Manchester M90 4TU", 53.3669, -2.2681, true),
    )

    private val recents = mutableMapOf<String, MutableList<Address>>()
    private val favourites = mutableMapOf<String, MutableList<Favourite>>()
    private var favouriteCount = 0

    /**
     * Saves a place for the user, as they would on another device.
     */
    fun addFavourite(userName: String, category: Int, name: String?, address: Address?) {
        favourites.getOrPut(userName) { mutableListOf() } += Favourite("F${++favouriteCount}", category, name, address)
    }
    private var vehicleRequests = 0

    init {
        // Text matches an address holding all its words; no text gives the addresses within 2 km.
        server.route("AppGetAddressesByQuery") { call ->
            val words = call.string("query").orEmpty().lowercase().split(' ').filter { it.isNotBlank() }
            val lat = call.double("latitude") ?: 0.0
            val lng = call.double("longitude") ?: 0.0
            val found = addresses.filter { address ->
                if (words.isEmpty()) metres(lat, lng, address) <= 2000
                else words.all { address.displayText.orEmpty().lowercase().contains(it) }
            }.sortedBy { metres(lat, lng, it) }.take(10)
            list("AppGetAddressesByQueryResult", found)
        }
        server.route("GetRecentAddresses") { call ->
            list("GetRecentAddressesResult", recents[user(call)].orEmpty().toList())
        }
        // The recent addresses within 50 km of the point, nearest first.
        server.route("GetRecentAddressesForLocation") { call ->
            val lat = call.double("latitude") ?: 0.0
            val lng = call.double("longitude") ?: 0.0
            val near = recents[user(call)].orEmpty().filter { metres(lat, lng, it) <= 50_000 }.sortedBy { metres(lat, lng, it) }
            list("GetRecentAddressesForLocationResult", near)
        }
        server.route("GetFavouriteAddresses") { call ->
            list("GetFavouriteAddressesResult", favourites[user(call)].orEmpty().toList())
        }
        // Saved under its id, or as a new place; a new Home or Work replaces the old one.
        server.route("SaveFavouriteAddress") { call ->
            val saved = favourites.getOrPut(user(call)) { mutableListOf() }
            val category = call.int("category") ?: FavouriteAddress.Category.Custom.value
            val id = call.string("favouriteId")
            saved.removeAll { it.favouriteId == id || (category != FavouriteAddress.Category.Custom.value && it.category == category) }
            saved += Favourite(id ?: "F${++favouriteCount}", category, call.string("name"), gson.fromJson(call.element("address"), Address::class.java))
            list("SaveFavouriteAddressResult", saved.toList())
        }
        server.route("GetVehicleMarkers") { call -> list("GetVehicleMarkersResult", vehiclesNear(call.double("latitude") ?: 0.0, call.double("longitude") ?: 0.0)) }
        // Each image is one solid shape whose colour tells the asked-for one apart.
        server.route("GetVehicleImage") { call ->
            png(120, 72, call.query["index"]?.toIntOrNull() ?: throw StandInServer.HttpError(404))
        }
        server.route("GetDriverImage") { call ->
            png(96, 96, (call.query["callsign"] ?: throw StandInServer.HttpError(404)).hashCode())
        }
        server.route("GetVehicleMarkerIcon") { call ->
            png(40, 40, call.query["number"]?.toIntOrNull()?.takeIf { it in 1..24 } ?: throw StandInServer.HttpError(404))
        }
    }

    /**
     * Makes the address (in the app's JSON form) the passenger's most recent one.
     */
    fun addRecent(userName: String, address: JsonElement) {
        recents.getOrPut(userName) { mutableListOf() }.add(0, gson.fromJson(address, Address::class.java))
    }

    /**
     * Five vehicles spread around the point; each request moves every one of them 40 m further on
     * its heading, back to its start after ten.
     */
    private fun vehiclesNear(lat: Double, lng: Double): List<Map<String, Any>> {
        val step = vehicleRequests++ % 10
        return (0 until 5).map { i ->
            val heading = (i * 72 + 30) % 360.0
            val (startLat, startLng) = offset(lat, lng, i * 72.0, 250.0 + 120 * i)
            val (vehicleLat, vehicleLng) = offset(startLat, startLng, heading, 40.0 * step)
            mapOf("latitude" to vehicleLat, "longitude" to vehicleLng, "heading" to heading, "callSign" to "C10${i + 1}", "vendorId" to "1")
        }
    }

    private fun user(call: StandInServer.Call) = server.userOf(call) ?: throw StandInServer.HttpError(401)

    private fun list(key: String, content: List<Any>) = mapOf(key to mapOf("isSuccess" to true, "content" to content))

    private fun offset(lat: Double, lng: Double, bearing: Double, metres: Double): Pair<Double, Double> {
        val radians = Math.toRadians(bearing)
        return Pair(lat + metres * cos(radians) / 111_320, lng + metres * sin(radians) / (111_320 * cos(Math.toRadians(lat))))
    }

    private fun metres(lat: Double, lng: Double, address: Address): Double {
        val dLat = (address.latitude - lat) * 111_320
        val dLng = (address.longitude - lng) * 111_320 * cos(Math.toRadians(lat))
        return Math.hypot(dLat, dLng)
    }

    private fun png(width: Int, height: Int, seed: Int): StandInServer.Raw {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        val graphics = image.createGraphics()
        graphics.color = Color.getHSBColor(seed * 0.27f, 0.6f, 0.8f)
        graphics.fillOval(0, 0, width, height)
        graphics.dispose()
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        return StandInServer.Raw("image/png", bytes)
    }
}
