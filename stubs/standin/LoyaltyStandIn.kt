package standin

/**
 * Stand-in for the server's loyalty scheme: each passenger's card holds points that completed
 * bookings earn (one point per whole unit of the fare). In a cash scheme a point is worth 0.01 of
 * the currency; otherwise the reward is the points themselves.
 */
class LoyaltyStandIn(private val server: StandInServer) {

    /** Whether the scheme pays its rewards in money. */
    @Volatile
    var cashScheme = false

    private val points = java.util.concurrent.ConcurrentHashMap<String, Double>()

    init {
        server.route("GetLoyaltyCardTransactions") { call ->
            val balance = points[server.userOf(call) ?: throw StandInServer.HttpError(401)] ?: 0.0
            mapOf("GetLoyaltyCardTransactionsResult" to mapOf("loyaltyRewardScheme" to mapOf(
                "balance" to balance,
                "rewardBalance" to if (cashScheme) balance / 100 else balance,
                "isCashScheme" to cashScheme
            )))
        }
    }

    /**
     * A completed booking with this fare adds to the passenger's points.
     */
    fun award(userName: String, fare: Double) {
        points.merge(userName, Math.floor(fare)) { a, b -> a + b }
    }
}
