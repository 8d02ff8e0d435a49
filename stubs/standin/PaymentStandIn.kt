package standin

import java.time.YearMonth
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Stand-in for the server's payment side and the billing behind it: the card providers (JudoPay,
 * MyPOS, Opayo, custom) and PayPal. Billing declines and leaves PayPal unpaid; only a test's own
 * call sets [approveCards], [approvePayPal] or [require3DS]. A new passenger has one payment
 * method: cash, the default.
 */
class PaymentStandIn(private val server: StandInServer) {

    /** Card providers (and PayPal's card vault) accept cards; the bank asks for 3-D Secure first. */
    @Volatile var approveCards = false
    @Volatile var require3DS = false

    /** The PayPal customer approves account linking and PayPal payments. */
    @Volatile var approvePayPal = false

    /** A payment method as the app's PaymentMethod reads it. */
    class Method(val id: Long, val paymentType: String, val description: String, val cardType: String?, val expiry: String?, var isDefault: Boolean)

    private class Card(val user: String, val number: String, val expiry: String, val replaceExpired: Boolean, var passed3DS: Boolean = false)

    private class Link(val user: String, var polls: Int = 0, var vaultId: String? = null)

    private val methods = ConcurrentHashMap<String, MutableList<Method>>()
    /** Cards awaiting 3-D Secure (by card id) and cards in PayPal's vault (by vault id). */
    private val cards = ConcurrentHashMap<String, Card>()
    private val accountLinks = ConcurrentHashMap<String, Link>()
    private val ids = AtomicLong(1000)

    init {
        server.route("GetPaymentMethods") { call -> ok("GetPaymentMethodsResult", methodsOf(user(call))) }
        server.route("SetDefaultPaymentMethod") { call ->
            val list = methodsOf(user(call))
            val id = call.long("paymentMethodId")
            if (list.none { it.id == id }) return@route result("SetDefaultPaymentMethodResult", "NotFound", "No such payment method", null)
            list.forEach { it.isDefault = it.id == id }
            ok("SetDefaultPaymentMethodResult", list)
        }
        server.route("SaveCreditCard") { call ->
            val number = call.string("cardNumber")
            val card = Card(user(call), number.orEmpty(), call.string("expiry").orEmpty(), call.boolean("replaceExpired") == true)
            // MyPOS takes the card on its own page, which serves as its 3-D Secure step here.
            if (number == null || require3DS) {
                val id = ids.incrementAndGet().also { cards["$it"] = card }
                val body = """{"cardId":$id,"returnUrl":"${call.string("returnUrl")}"}"""
                result("SaveCreditCardResult", "OK", null, mapOf("outcome" to "ThreeDSecure", "paymentMethodId" to id, "url" to "${server.url}/api/CardThreeDSecure", "body" to body))
            } else decide(card)
        }
        // The bank's and PayPal's pages: a button that sends the customer back to the app.
        server.route("CardThreeDSecure") { call -> page(call.string("returnUrl")) }
        server.route("PayPalApprove") { page("${server.url}/api/PaymentReturn") }
        server.route("PaymentReturn") { StandInServer.Raw("text/html", "<p>Back to the app.</p>".toByteArray()) }
        server.route("ConfirmCreditCard") { call -> decide(cards.remove("${call.long("cardId")}") ?: throw StandInServer.HttpError(404)) }
        server.route("GetPayPalOAuthToken") { call ->
            user(call)
            answer("GetPayPalOAuthTokenResult", "content" to mapOf("accessToken" to "A21AA${UUID.randomUUID()}", "expiresIn" to 32400))
        }
        server.route("SavePayPalAccount") { call ->
            val id = "setup-" + ids.incrementAndGet()
            accountLinks[id] = Link(payPal(call))
            answer("SavePayPalAccountResult", "id" to id, "links" to listOf(link(id, "approve"), link(id, "status")))
        }
        server.route("CheckPayPalAccount") { call ->
            val id = linkId(call)
            val link = accountLinks[id] ?: throw StandInServer.HttpError(404)
            // The app polls again while APPROVED and confirms on CREATED; an unapproved link stays
            // with the customer, which the app takes as failed.
            val status = when {
                !approvePayPal -> "CUSTOMER_ACTION_REQUIRED"
                link.polls++ == 0 -> "APPROVED"
                else -> "CREATED"
            }
            answer("CheckPayPalAccountResult", "id" to id, "status" to status, "links" to listOf(link(id, "self")))
        }
        server.route("ConfirmPayPalAccount") { call ->
            val link = accountLinks[linkId(call)]?.takeIf { approvePayPal && it.polls > 0 }
            link?.vaultId = "vault-" + ids.incrementAndGet()
            answer("ConfirmPayPalAccountResult", "id" to link?.vaultId, "email" to link?.user)
        }
        server.route("SavePayPalAccountUsingToken") { call ->
            val user = payPal(call)
            val vaultId = call.string("id") ?: throw StandInServer.HttpError(402)
            if (accountLinks.values.none { it.user == user && it.vaultId == vaultId }) throw StandInServer.HttpError(402)
            answer("SavePayPalAccountUsingTokenResult", "paymentMethodId" to add(user, "PayPal", call.string("email") ?: user, null, null).id)
        }
        server.route("SavePayPalCreditCard") { call ->
            // PayPal answers 422 Unprocessable Entity for a card it declines.
            if (!require3DS && !approveCards) throw StandInServer.HttpError(422)
            val card = Card(payPal(call), call.string("cardNumber").orEmpty(), call.string("expiry").orEmpty(), false, !require3DS)
            val id = "card-" + ids.incrementAndGet()
            cards[id] = card
            if (require3DS) vaultAnswer("SavePayPalCreditCardResult", id, card, "CUSTOMER_ACTION_REQUIRED", "approve", "status", "confirm")
            else vaultAnswer("SavePayPalCreditCardResult", id, card, "CREATED")
        }
        server.route("CheckPayPalCreditCard") { call ->
            val id = linkId(call)
            (cards[id] ?: throw StandInServer.HttpError(404)).passed3DS = approveCards
            answer("CheckPayPalCreditCardResult", "id" to id, "status" to if (approveCards) "APPROVED" else "CUSTOMER_ACTION_REQUIRED")
        }
        server.route("ConfirmPayPalCreditCard") { call ->
            val id = linkId(call)
            val card = cards[id]?.takeIf { it.passed3DS }
            if (card == null) answer("ConfirmPayPalCreditCardResult") else vaultAnswer("ConfirmPayPalCreditCardResult", id, card, "CREATED")
        }
        server.route("SavePayPalCreditCardUsingToken") { call ->
            val card = cards["${call.string("id")}"]?.takeIf { it.passed3DS } ?: throw StandInServer.HttpError(402)
            ok("SavePayPalCreditCardUsingTokenResult", add(payPal(call), "CreditCard", description(card.number), cardType(card.number), card.expiry))
        }
    }

    /**
     * Whether billing takes the amount from the payment method (the passenger's default when null):
     * cash and accounts are settled elsewhere; cards, Google Pay and PayPal only when a test approved.
     */
    fun authorise(userName: String, paymentMethodId: Long?, amount: Double): Boolean {
        val list = methodsOf(userName)
        val method = (if (paymentMethodId == null) list.firstOrNull { it.isDefault } else list.firstOrNull { it.id == paymentMethodId })
            ?: return false
        val approved = when (method.paymentType) {
            "Cash", "PersonalAccount" -> true
            "PayPal" -> approvePayPal
            else -> approveCards
        }
        server.log("authorise $amount on ${method.description} for $userName: ${if (approved) "approved" else "declined"}")
        return approved
    }

    fun methodsOf(userName: String): MutableList<Method> = methods.getOrPut(userName) {
        mutableListOf(Method(ids.incrementAndGet(), "Cash", "Cash", null, null, true))
    }

    private fun decide(card: Card): Any {
        if (!approveCards) return result("SaveCreditCardResult", "Declined", "The card was declined by the card issuer.", mapOf("outcome" to "Declined"))
        val list = methodsOf(card.user)
        if (card.replaceExpired) list.removeAll { it.expiry != null && YearMonth.parse(it.expiry) < YearMonth.now() }
        val expiry = card.expiry.takeIf { it.length == 4 }?.let { "20${it.substring(2)}-${it.substring(0, 2)}" }
        val method = add(card.user, "CreditCard", description(card.number), cardType(card.number), expiry)
        return result("SaveCreditCardResult", "OK", null, mapOf("outcome" to "Added", "paymentMethodId" to method.id))
    }

    private fun add(user: String, type: String, description: String, cardType: String?, expiry: String?): Method =
        Method(ids.incrementAndGet(), type, description, cardType, expiry, false).also { methodsOf(user) += it }

    private fun vaultAnswer(key: String, id: String, card: Card, status: String, vararg links: String) = answer(key,
        "id" to id, "status" to status, "lastDigits" to card.number.takeLast(4), "cardType" to cardType(card.number),
        "expiry" to card.expiry, "links" to links.map { link(id, it) },
    )

    private fun answer(key: String, vararg fields: Pair<String, Any?>) = mapOf(key to mapOf(*fields))

    private fun cardType(number: String) = when {
        number.startsWith("4") -> "Visa"
        number.startsWith("5") -> "MasterCard"
        else -> "Card"
    }

    private fun description(number: String) = "${cardType(number)} ending ${number.takeLast(4)}"

    private fun user(call: StandInServer.Call) = server.userOf(call) ?: throw StandInServer.HttpError(401)

    /** The passenger of a PayPal call, which must carry a PayPal token. */
    private fun payPal(call: StandInServer.Call): String {
        call.string("accessToken") ?: throw StandInServer.HttpError(401)
        return user(call)
    }

    private fun link(id: String, rel: String) = mapOf(
        "href" to if (rel == "approve") "${server.url}/api/PayPalApprove?id=$id" else "${server.url}/paypal/v3/vault/$id/$rel",
        "rel" to rel,
    )

    private fun linkId(call: StandInServer.Call) = call.string("link").orEmpty().substringAfter("/vault/").substringBefore('/')

    private fun ok(key: String, content: Any?) = result(key, "OK", null, content)

    private fun result(key: String, status: String, message: String?, content: Any?) =
        answer(key, "status" to status, "message" to message, "content" to content)

    private fun page(next: String?) = StandInServer.Raw("text/html", """<form action="$next"><button>Continue</button></form>""".toByteArray())
}
