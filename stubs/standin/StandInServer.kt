package standin

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Stand-in for the app's server, which can't be had here: a small HTTP server on a loopback port
 * that answers every request the app's feeds make, from state it keeps in memory while it runs.
 * Each part keeps its own state and routes: [accounts], [bookings], [payments], [loyalty] and [map]
 * (addresses, vehicles near a point, images). Codes the real
 * server would send by SMS or e-mail are written to its log instead.
 *
 * The app is pointed at it with the system property AppGlobals.SERVER_PROPERTY set to [url].
 */
class StandInServer {

    /**
     * A request: the operation (the last part of the path), its JSON body and the session token.
     */
    class Call(val operation: String, val method: String, val body: JsonObject, val token: String?, val query: Map<String, String>) {
        fun string(key: String): String? = body.get(key)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
        fun int(key: String): Int? = string(key)?.toIntOrNull()
        fun long(key: String): Long? = string(key)?.toLongOrNull()
        fun double(key: String): Double? = string(key)?.toDoubleOrNull()
        fun boolean(key: String): Boolean? = string(key)?.toBooleanStrictOrNull()
        fun element(key: String): JsonElement? = body.get(key)?.takeUnless { it.isJsonNull }
    }

    /**
     * A reply that is not JSON, such as an image or a web page.
     */
    class Raw(val contentType: String, val bytes: ByteArray)

    /**
     * Thrown by a route to answer with an HTTP error status, and a JSON body when one is given.
     */
    class HttpError(val status: Int, val body: Any? = null) : RuntimeException("HTTP $status")

    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val routes = ConcurrentHashMap<String, (Call) -> Any?>()
    private val gson = Gson()

    /**
     * Every line the stand-in logged, oldest first.
     */
    val log: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /**
     * Session tokens and the user name each belongs to.
     */
    val sessions = ConcurrentHashMap<String, String>()

    val accounts = AccountStandIn(this)
    val bookings = BookingStandIn(this)
    val payments = PaymentStandIn(this)
    val loyalty = LoyaltyStandIn(this)
    val map = MapStandIn(this)

    val url: String
        get() = "http://${server.address.address.hostAddress}:${server.address.port}"

    init {
        server.executor = Executors.newCachedThreadPool { Thread(it, "stand-in").apply { isDaemon = true } }
        server.createContext("/") { exchange -> handle(exchange) }
    }

    fun start(): StandInServer = apply {
        server.start()
        log("listening on $url")
    }

    fun stop() {
        server.stop(0)
    }

    fun route(operation: String, handler: (Call) -> Any?) {
        routes[operation] = handler
    }

    fun log(message: String) {
        log.add(message)
        println("[stand-in] $message")
    }

    /**
     * Opens a session for the user and returns its token.
     */
    fun newSession(userName: String): String = UUID.randomUUID().toString().also { sessions[it] = userName }

    /**
     * The user name of the call's session, or null when it has none or it is unknown.
     */
    fun userOf(call: Call): String? = call.token?.let { sessions[it] }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/')
        val operation = path.substringAfterLast('/')
        val handler = routes[operation]
        val response: Any? = try {
            if (handler == null) throw HttpError(404)
            val text = exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
            val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
            val query = exchange.requestURI.rawQuery?.split('&')?.mapNotNull {
                it.split('=', limit = 2).takeIf { pair -> pair.size == 2 }?.let { pair ->
                    pair[0] to java.net.URLDecoder.decode(pair[1], "UTF-8")
                }
            }?.toMap().orEmpty()
            val call = Call(operation, exchange.requestMethod, body, exchange.requestHeaders.getFirst("Token"), query)
            synchronized(this) { handler(call) }
        } catch (error: HttpError) {
            log("$path -> ${error.status}")
            send(exchange, error.status, "application/json", gson.toJson(error.body ?: JsonObject()).toByteArray(Charsets.UTF_8))
            return
        } catch (error: Exception) {
            log("$path failed: $error")
            send(exchange, 500, "application/json", "{}".toByteArray())
            return
        }
        when (response) {
            is Raw -> send(exchange, 200, response.contentType, response.bytes)
            else -> send(exchange, 200, "application/json; charset=utf-8", gson.toJson(response ?: JsonObject()).toByteArray(Charsets.UTF_8))
        }
    }

    private fun send(exchange: HttpExchange, status: Int, contentType: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }
}
