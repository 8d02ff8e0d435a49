package standin

import com.ralvirex.premiumapp3.BuildConfig
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import kotlin.random.Random

/**
 * Stand-in for the server's accounts: sign-in (password, stored session token, legacy user name,
 * phone code, provider token), sign-up, verification codes, the password rule, profiles and their
 * changes, device tokens and profile images.
 *
 * Steps hand tokens on from one request to the next, as the real server does: an otpToken stands
 * for a phone proven by its code, an fmpToken for an e-mail proven by its code (a forgotten
 * password), a modifyToken for a signed-in user who proved again who they are, an oAuthToken for a
 * provider sign-in that is not an account yet. A request that may start a sign-in needs one of
 * them, a live session or a captcha token (any non-empty token: the app's captcha is a stand-in).
 */
class AccountStandIn(private val server: StandInServer) {

    /**
     * An account. key names it in the server's sessions (and so in the other parts) and never
     * changes; userName is its e-mail address, telephone its international number, password the
     * MD5 hex of its password (null for an account made through a provider).
     */
    class Account(val key: String, val userId: Int) {
        var userName = key
        var password: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var telephone: String? = null
        var countryId: String? = null
        var verificationMethods = 0
        var marketingAllowed = false
        var termsVersionAccepted: Int? = null
        var canPayCreditCard = true
        var image: ByteArray? = null
        val devices = mutableSetOf<String>()
    }

    /**
     * A provider sign-in (type is OAuthTypes.typeId) and what the provider shares of its user.
     */
    class ProviderUser(val type: Int, val token: String, val email: String?, var firstName: String?, var lastName: String?)

    /**
     * App versions below this must update first, from [storeUrl].
     */
    var minimumVersionCode = 0
    var storeUrl = "https://play.google.com/store/apps/details?id=${BuildConfig.APPLICATION_ID}"

    var passwordDescription = "At least 8 characters, with at least one letter and one digit"
    var passwordPattern = "^(?=.*[A-Za-z])(?=.*[0-9]).{8,}$"

    private val accounts = mutableMapOf<String, Account>()
    private val providerUsers = mutableMapOf<String, ProviderUser>()
    private val links = mutableMapOf<String, String>()
    private val codes = mutableMapOf<String, String>()
    private val strikes = mutableMapOf<String, Int>()
    private val otpTokens = mutableMapOf<String, Pair<String, String?>>()
    private val fmpTokens = mutableMapOf<String, Pair<String, String?>>()
    private val modifyTokens = mutableMapOf<String, String>()
    private val pending = mutableMapOf<String, ProviderUser>()
    private var nextUserId = 1

    init {
        on("GetPasswordValidationRegex") { ok("content" to mapOf("description" to passwordDescription, "pattern" to passwordPattern)) }
        on("CheckForceUpdate") { mapOf("isVersionOutOfDate" to ((it.int("versionCode") ?: 0) < minimumVersionCode), "url" to storeUrl) }
        on("GetMyProfile") { call ->
            requireCurrentVersion(call)
            val token = call.string("token")
            ok(loginContent(token?.let { server.sessions[it] }?.let { accounts[it] } ?: throw StandInServer.HttpError(401), token))
        }
        on("LegacyLogin") { call ->
            requireCurrentVersion(call)
            ok(loginContent(find(call.string("userName"))?.takeIf { matches(it, call.string("password")) } ?: throw StandInServer.HttpError(401)))
        }
        on("Login", ::login)
        on("Register", ::register)
        on("OTPRegister", ::otpRegister)
        on("ConfirmEmail") { refusal(it) ?: ok("userCanRegister" to (find(it.string("email")) == null)) }
        on("ConfirmTelephone", ::confirmTelephone)
        on("SendOTPCode") { refusal(it) ?: sendCode(it.string("phoneNumber").orEmpty()) }
        on("ConfirmOTPCode", ::confirmOTPCode)
        on("VerifyPhone", ::verifyPhone)
        on("SendForgotPasswordCodeEmail") { call ->
            refusal(call) ?: find(call.string("email"))?.let { sendCode(it.userName) } ?: fail()
        }
        on("ConfirmForgotPasswordCodeEmail") { call ->
            val account = find(call.string("email"))
            refusal(call) ?: checkCode(account?.userName.orEmpty(), call.string("code"))
                ?: ok("fmpToken" to grant(fmpTokens, account!!.key to call.string("oAuthToken")))
        }
        server.route("UpdatePassword") { call -> mapOf("UpdatePasswordResult" to updatePassword(call)) }
        on("OAuthLogin", ::oAuthLogin)
        on("UpdateOAuthName") { call ->
            val token = call.string("token").orEmpty()
            pending[token]?.let {
                it.firstName = call.string("firstName")
                it.lastName = call.string("lastName")
                ok("oAuthToken" to token)
            } ?: fail("tokensInvalid" to true)
        }
        on("UpdateOAuth", ::updateOAuth)
        on("SaveProfile", ::saveProfile)
        on("ChangePassword", ::changePassword)
        on("DeleteMyProfile", ::deleteMyProfile)
        on("RegisterDeviceForToken") { call ->
            account(call).devices += call.string("deviceToken") ?: throw StandInServer.HttpError(400)
            ok()
        }
        on("UnRegisterDeviceForToken") { call -> accounts.values.forEach { it.devices.remove(call.string("deviceToken")) }; ok() }
        on("UploadPassengerImage") { call ->
            account(call).image = Base64.getDecoder().decode(call.string("image") ?: throw StandInServer.HttpError(400))
            ok()
        }
        server.route("GetPassengerImage") { call -> StandInServer.Raw("image/png", account(call).image ?: throw StandInServer.HttpError(404)) }
    }

    //region for tests
    fun addAccount(
        userName: String,
        password: String,
        firstName: String = "Test",
        lastName: String = "User",
        telephone: String? = null,
        countryId: String = "1",
        verificationMethods: Int = PASSWORD or (if (telephone != null) PHONE else 0)
    ): Account = create(userName, firstName, lastName, telephone, countryId, verificationMethods, md5(password))

    fun profileOf(userName: String): Account? = find(userName)

    /**
     * The last code logged for a phone number or e-mail address.
     */
    fun codeFor(address: String): String? =
        synchronized(server.log) { server.log.lastOrNull { it.startsWith("code for $address: ") } }?.substringAfterLast(": ")

    /**
     * What a provider will share about the user of one of its tokens.
     */
    fun addProviderUser(type: Int, token: String, email: String?, firstName: String?, lastName: String?) {
        providerUsers["$type:$token"] = ProviderUser(type, token, email, firstName, lastName)
    }

    fun linkProvider(type: Int, token: String, userName: String) = link(ProviderUser(type, token, userName, null, null), find(userName)!!)
    //endregion

    private fun on(operation: String, handler: (StandInServer.Call) -> Map<String, Any?>) =
        server.route(operation) { mapOf("${operation}Result" to handler(it)) }

    /**
     * An out-of-date app is refused its login with where to update, and keeps its credentials.
     */
    private fun requireCurrentVersion(call: StandInServer.Call) {
        if ((call.int("versionCode") ?: 0) < minimumVersionCode) throw StandInServer.HttpError(
            426, mapOf("${call.operation}Result" to mapOf("isVersionOutOfDate" to true, "updateUrl" to storeUrl))
        )
    }

    private fun ok(vararg fields: Pair<String, Any?>) = mapOf("isSuccess" to true, *fields)
    private fun fail(vararg fields: Pair<String, Any?>) = mapOf("isSuccess" to false, *fields)
    private fun details(text: String) = "info" to mapOf("details" to text)

    private fun <T> grant(tokens: MutableMap<String, T>, value: T) = UUID.randomUUID().toString().also { tokens[it] = value }

    private fun find(email: String?) = accounts.values.firstOrNull { it.userName.equals(email, ignoreCase = true) }
    private fun byPhone(phone: String?) = accounts.values.firstOrNull { phone != null && it.telephone == phone }
    private fun account(call: StandInServer.Call) = server.userOf(call)?.let { accounts[it] } ?: throw StandInServer.HttpError(401)
    private fun matches(account: Account, password: String?) = account.password != null && account.password == md5(password)
    private fun meetsRule(password: String?) = password != null && Regex(passwordPattern).containsMatchIn(password)

    private fun md5(text: String?) =
        String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(text.orEmpty().toByteArray())))

    private fun create(email: String, firstName: String?, lastName: String?, phone: String?, countryId: String?, methods: Int, password: String?): Account {
        val key = email.takeUnless { it in accounts } ?: "$email#$nextUserId"
        return Account(key, nextUserId++).apply {
            this.firstName = firstName
            this.lastName = lastName
            telephone = phone
            this.countryId = countryId
            verificationMethods = methods
            this.password = password
            accounts[key] = this
            server.log("account ${userId}: $email")
        }
    }

    private fun profile(a: Account) = mapOf(
        "userId" to a.userId, "userName" to a.userName, "firstName" to a.firstName, "lastName" to a.lastName,
        "telephone" to a.telephone, "countryId" to a.countryId, "verificationMethods" to a.verificationMethods,
        "marketingAllowed" to a.marketingAllowed, "termsVersionAccepted" to a.termsVersionAccepted, "canPayCreditCard" to a.canPayCreditCard
    )

    /**
     * A login: the profile with a session token (a new session unless one is given), and the
     * account's e-mail and phone (without its dialling code) as a provider sign-in reads them.
     */
    private fun loginContent(a: Account, token: String? = null) = "content" to mapOf(
        "profile" to profile(a), "token" to (token ?: server.newSession(a.key)), "userEmail" to a.userName,
        "phoneNumber" to a.telephone?.removePrefix(DIAL_CODES[a.countryId].orEmpty()), "countryID" to a.countryId
    )

    /**
     * Why a request that may start a sign-in is refused, or null when a step token, a live session
     * or a captcha token vouches for it.
     */
    private fun refusal(call: StandInServer.Call): Map<String, Any?>? {
        val oAuthToken = call.string("oAuthToken")
        val otpToken = call.string("otpToken")
        return when {
            oAuthToken != null && oAuthToken !in pending -> fail("tokensInvalid" to true)
            otpToken != null && otpToken !in otpTokens -> fail("tokensInvalid" to true)
            oAuthToken == null && otpToken == null && server.userOf(call) == null && call.string("captchaToken").isNullOrEmpty() ->
                fail("captchaInvalid" to true)
            else -> null
        }
    }

    /**
     * A wrong code or password: after MAX_ATTEMPTS of them the code or token is spent.
     */
    private fun strike(key: String): Map<String, Any?> {
        if (strikes.merge(key, 1, Int::plus)!! < MAX_ATTEMPTS) return fail("incorrectCredentials" to true)
        listOf(strikes, codes, otpTokens, pending).forEach { it.remove(key) }
        return fail("tooManyAttempts" to true)
    }

    private fun sendCode(address: String): Map<String, Any?> {
        val code = String.format("%06d", Random.nextInt(1_000_000))
        codes[address] = code
        strikes.remove(address)
        server.log("code for $address: $code")
        return ok("codeLength" to code.length)
    }

    /**
     * Null when the code is the one last sent to the address (which spends it); else the failure.
     */
    private fun checkCode(address: String, code: String?): Map<String, Any?>? {
        val expected = codes[address] ?: return fail()
        if (expected != code) return strike(address)
        codes.remove(address)
        strikes.remove(address)
        return null
    }

    /**
     * Why a new account can't have this e-mail, phone and password, or null.
     */
    private fun refused(email: String?, phone: String?, password: String?) = when {
        email.isNullOrBlank() -> fail()
        find(email) != null -> fail(details("That e-mail address already has an account"))
        byPhone(phone) != null -> fail(details("That phone number already has an account"))
        !meetsRule(password) -> fail(details(passwordDescription))
        else -> null
    }

    private fun login(call: StandInServer.Call): Map<String, Any?> {
        val account = (find(call.string("email")) ?: byPhone(call.string("phone")))?.takeIf { matches(it, call.string("password")) }
            ?: return fail("incorrectCredentials" to true)
        return if (call.boolean("forModify") == true) ok("modifyToken" to grant(modifyTokens, account.key)) else ok(loginContent(account))
    }

    private fun register(call: StandInServer.Call): Map<String, Any?> {
        val email = call.string("email")
        val phone = call.string("phoneNumber")
        val password = call.string("password")
        refusal(call)?.let { return it }
        refused(email, phone, password)?.let { return it }
        return ok(loginContent(create(email!!, call.string("firstName"), call.string("lastName"), phone, call.string("countryId"), PASSWORD, md5(password))))
    }

    private fun otpRegister(call: StandInServer.Call): Map<String, Any?> {
        val otpToken = call.string("otpToken").orEmpty()
        val (phone, countryId) = otpTokens[otpToken] ?: return fail("tokensInvalid" to true)
        val email = call.string("email")
        val password = call.string("password")
        refused(email, phone, password)?.let { return it }
        otpTokens.remove(otpToken)
        return ok(loginContent(create(email!!, call.string("firstName"), call.string("lastName"), phone, countryId, PASSWORD or PHONE, md5(password))))
    }

    /**
     * The account a provider sign-up (oAuthToken) becomes once it has a phone.
     */
    private fun registerProviderUser(oAuthToken: String, phone: String, countryId: String?, phoneConfirmed: Boolean): Pair<String, Any?> {
        val user = pending.remove(oAuthToken)!!
        val account = create(user.email ?: "${user.token}@provider${user.type}.invalid", user.firstName, user.lastName, phone, countryId, if (phoneConfirmed) PHONE else 0, null)
        link(user, account)
        return loginContent(account)
    }

    private fun link(user: ProviderUser, account: Account) {
        links["${user.type}:${user.token}"] = account.key
        account.verificationMethods = account.verificationMethods or (1 shl user.type)
    }

    private fun confirmTelephone(call: StandInServer.Call): Map<String, Any?> {
        refusal(call)?.let { return it }
        val phone = call.string("phoneNumber").orEmpty()
        val taken = byPhone(phone) != null
        val oAuthToken = call.string("oAuthToken") ?: return ok("userExists" to taken)
        return if (taken) fail("userExists" to true) else ok(registerProviderUser(oAuthToken, phone, call.string("countryId"), false))
    }

    private fun confirmOTPCode(call: StandInServer.Call): Map<String, Any?> {
        val phone = call.string("phoneNumber").orEmpty()
        val countryId = call.string("countryId")
        refusal(call)?.let { return it }
        checkCode(phone, call.string("code"))?.let { return it }
        val account = byPhone(phone)
        val oAuthToken = call.string("oAuthToken")
        return when {
            account == null && oAuthToken != null -> ok(registerProviderUser(oAuthToken, phone, countryId, true))
            account == null -> fail("noAccountWarning" to true, "otpToken" to grant(otpTokens, phone to countryId))
            call.boolean("verify") == true && account.key == server.userOf(call) -> ok("modifyToken" to grant(modifyTokens, account.key))
            call.boolean("verify") == true || oAuthToken != null -> fail("userExists" to true)
            account.verificationMethods and PHONE != 0 -> ok(loginContent(account))
            else -> fail("verificationNeededWarning" to true, "otpToken" to grant(otpTokens, phone to countryId), "email" to account.userName)
        }
    }

    private fun verifyPhone(call: StandInServer.Call): Map<String, Any?> {
        val otpToken = call.string("otpToken").orEmpty()
        val account = byPhone(otpTokens[otpToken]?.first) ?: return fail("tokensInvalid" to true)
        if (!matches(account, call.string("password"))) return strike(otpToken)
        otpTokens.remove(otpToken)
        account.verificationMethods = account.verificationMethods or PHONE
        return ok(loginContent(account))
    }

    private fun updatePassword(call: StandInServer.Call): Map<String, Any?> {
        val fmpToken = call.string("ForgotPasswordToken").orEmpty()
        val (key, oAuthToken) = fmpTokens[fmpToken] ?: return mapOf("isStatusSuccessful" to false)
        val account = accounts[key]
        val password = call.string("Password")
        if (account == null || !meetsRule(password)) return mapOf("isStatusSuccessful" to false)
        fmpTokens.remove(fmpToken)
        account.password = md5(password)
        account.verificationMethods = account.verificationMethods or PASSWORD
        // A provider sign-in that led here is tied to the account it has now proven.
        oAuthToken?.let { pending.remove(it) }?.let { link(it, account) }
        return mapOf("isStatusSuccessful" to true, loginContent(account))
    }

    private fun oAuthLogin(call: StandInServer.Call): Map<String, Any?> {
        val key = "${call.int("type")}:${call.string("token")}"
        val linked = links[key]?.let { accounts[it] }
        if (call.boolean("isVerify") == true) {
            return if (linked != null && linked.key == server.userOf(call)) ok("modifyToken" to grant(modifyTokens, linked.key)) else fail()
        }
        if (linked != null) return ok(loginContent(linked))
        val shared = providerUsers[key]
        val user = ProviderUser(call.int("type") ?: 0, call.string("token").orEmpty(), shared?.email, shared?.firstName, shared?.lastName)
        val oAuthToken = grant(pending, user)
        val content = "content" to mapOf("userEmail" to user.email)
        return when {
            find(user.email) != null -> fail("verificationNeeded" to true, "oAuthToken" to oAuthToken, content)
            user.firstName == null || user.lastName == null -> fail("nameRequire" to true, "oAuthToken" to oAuthToken, content)
            else -> fail("noAccount" to true, "oAuthToken" to oAuthToken, content)
        }
    }

    private fun updateOAuth(call: StandInServer.Call): Map<String, Any?> {
        val oAuthToken = call.string("token").orEmpty()
        val account = find(pending[oAuthToken]?.email) ?: return fail("tokensInvalid" to true)
        if (!matches(account, call.string("password"))) return strike(oAuthToken)
        link(pending.remove(oAuthToken)!!, account)
        return ok(loginContent(account))
    }

    /**
     * Whether the call carries a modifyToken that the signed-in account earned; it is spent.
     */
    private fun modifies(call: StandInServer.Call, account: Account) = modifyTokens.remove(call.string("modifyToken").orEmpty()) == account.key

    private fun saveProfile(call: StandInServer.Call): Map<String, Any?> {
        val account = account(call)
        val firstName = call.string("firstName")
        val lastName = call.string("lastName")
        val email = call.string("email")
        val phone = call.string("phoneNumber")
        if (listOf(firstName, lastName, email, phone).any { it != null } && !modifies(call, account)) return fail()
        if (email != null && find(email).let { it != null && it !== account }) return fail("isEmailInUse" to true)
        if (phone != null && byPhone(phone).let { it != null && it !== account }) return fail()
        firstName?.let { account.firstName = it }
        lastName?.let { account.lastName = it }
        email?.let { account.userName = it }
        if (phone != null) {
            // A phone proven by its code signs in by code; one given without proof does not.
            val proven = call.string("otpToken")?.let { otpTokens.remove(it) }?.first == phone
            account.telephone = phone
            account.countryId = call.string("countryId") ?: account.countryId
            account.verificationMethods = if (proven) account.verificationMethods or PHONE else account.verificationMethods and PHONE.inv()
        }
        call.boolean("marketingAllowed")?.let { account.marketingAllowed = it }
        val terms = call.int("termsUpdateAccepted")?.also { account.termsVersionAccepted = it }
        return ok("content" to mapOf("profile" to profile(account)), "termsUpdateAccepted" to terms)
    }

    /**
     * newPassword is the MD5 hex to keep; exPassword the typed password, checked against the rule.
     */
    private fun changePassword(call: StandInServer.Call): Map<String, Any?> {
        val account = account(call)
        if (!modifies(call, account) || !meetsRule(call.string("exPassword"))) return fail(details(passwordDescription))
        account.password = call.string("newPassword")
        account.verificationMethods = account.verificationMethods or PASSWORD
        return ok()
    }

    private fun deleteMyProfile(call: StandInServer.Call): Map<String, Any?> {
        val account = account(call)
        if (!modifies(call, account)) return fail()
        if (server.bookings.hasActiveBooking(account.key)) return fail("info" to mapOf("code" to "error250"))
        accounts.remove(account.key)
        server.sessions.values.removeIf { it == account.key }
        links.values.removeIf { it == account.key }
        server.log("account ${account.userId} deleted: ${call.string("reason")}")
        return ok()
    }

    companion object {
        /**
         * ProfileController's verificationMethods flags; a provider's flag is 1 shl its typeId.
         */
        const val PASSWORD = 1
        const val PHONE = 16
        const val MAX_ATTEMPTS = 3

        /**
         * The dialling codes of the app's countries, to give a phone number without its code.
         */
        private val DIAL_CODES = mapOf("1" to "44", "2" to "353", "3" to "1")
    }
}
