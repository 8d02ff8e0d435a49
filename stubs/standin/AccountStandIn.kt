/*
 * Answers the server's account operations. init routes each operation, and `on` wraps a handler's
 * map under "<operation>Result"; UpdatePassword and GetPassengerImage are routed bare. The state
 * is kept in this object's maps: accounts by their fixed key, and provider sign-ins waiting for an
 * account in pending. They also hold the last six-digit code sent to each phone or e-mail address,
 * and the otp, fmp and modify tokens, each removed by the step that consumes it. A phone sign-in
 * runs SendOTPCode, which writes the code to the server log, then ConfirmOTPCode, which spends the
 * code. That call then either returns a session, hands out an otpToken for OTPRegister or
 * VerifyPhone, or makes the account for a pending provider sign-in. Tests seed accounts with
 * addAccount and provider users with addProviderUser, and read a sent code back from the log with
 * codeFor.
 */
package standin

import com.ralvirex.premiumapp3.BuildConfig
import com.ralvirex.premiumapp3.utils.FormatUtility.getMD5String
import java.util.Base64
import java.util.UUID
import kotlin.random.Random
import standin.StandInServer.Call
import standin.StandInServer.HttpError

private typealias Reply = Map<String, Any?>

/**
 * Stand-in for the server's accounts: sign-in, sign-up, verification codes, the password rule,
 * profiles and their changes, device tokens and profile images.
 *
 * Steps hand tokens on as the real server does: an otpToken stands for a phone proven by its code,
 * an fmpToken for an e-mail proven by its code, a modifyToken for a signed-in user who proved again
 * who they are, an oAuthToken for a provider sign-in that is not an account yet. A request that may
 * start a sign-in needs one of them, a session or a captcha token (any non-empty one: the app's
 * captcha is a stand-in).
 */
class AccountStandIn(private val server: StandInServer) {

    /**
     * An account, sent as the profile. key names it in the server's sessions and never changes;
     * userName is its e-mail address, password the MD5 hex of its password (null when made through
     * a provider).
     */
    class Account(
        @Transient val key: String, val userId: Int, var userName: String, @Transient var password: String?,
        var firstName: String?, var lastName: String?, var telephone: String?, var countryId: String?, var verificationMethods: Int
    ) {
        var marketingAllowed = false
        var termsVersionAccepted: Int? = null
        val canPayCreditCard = true
        @Transient var image: ByteArray? = null
        @Transient val devices = mutableSetOf<String>()
    }

    /**
     * A provider sign-in (type is OAuthTypes.typeId) and what the provider shares of its user.
     */
    class ProviderUser(val type: Int, val token: String, val email: String?, var firstName: String?, var lastName: String?)

    /**
     * App versions below this must update first, from [storeUrl].
     */
    var minimumVersionCode = 0
    val storeUrl = "https://play.google.com/store/apps/details?id=${BuildConfig.APPLICATION_ID}"

    private val passwordDescription = "At least 8 characters, with at least one letter and one digit"
    private val passwordPattern = Regex("^(?=.*[A-Za-z])(?=.*[0-9]).{8,}$")

    private val accounts = mutableMapOf<String, Account>()
    private val providerUsers = mutableMapOf<String, ProviderUser>()
    private val links = mutableMapOf<String, String>()
    private val codes = mutableMapOf<String, String>()
    private val otpTokens = mutableMapOf<String, Pair<String, String?>>()
    private val fmpTokens = mutableMapOf<String, Pair<String, String?>>()
    private val modifyTokens = mutableMapOf<String, String>()
    private val pending = mutableMapOf<String, ProviderUser>()
    private var nextUserId = 1

    init {
        on("GetPasswordValidationRegex") { ok("content" to mapOf("description" to passwordDescription, "pattern" to passwordPattern.pattern)) }
        on("CheckForceUpdate") { mapOf("isVersionOutOfDate" to outOfDate(it), "url" to storeUrl) }
        on("GetMyProfile") { call ->
            requireCurrentVersion(call)
            val token = call.string("token")
            ok(loginContent(token?.let { server.sessions[it] }?.let { accounts[it] } ?: throw HttpError(401), token))
        }
        on("LegacyLogin") { call ->
            requireCurrentVersion(call)
            ok(loginContent(find(call.string("userName"))?.takeIf { matches(it, call.string("password")) } ?: throw HttpError(401)))
        }
        on("Login", ::login)
        on("Register") { refusal(it) ?: signUp(it, it.string("phoneNumber"), it.string("countryId"), PASSWORD) }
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
            refusal(call) ?: if (spend(account?.userName.orEmpty(), call.string("code"))) {
                ok("fmpToken" to grant(fmpTokens, account!!.key to call.string("oAuthToken")))
            } else fail()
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
            account(call).devices += call.string("deviceToken") ?: throw HttpError(400)
            ok()
        }
        on("UnRegisterDeviceForToken") { call -> accounts.values.forEach { it.devices.remove(call.string("deviceToken")) }; ok() }
        on("UploadPassengerImage") { call ->
            account(call).image = Base64.getDecoder().decode(call.string("image") ?: throw HttpError(400))
            ok()
        }
        server.route("GetPassengerImage") { call -> StandInServer.Raw("image/png", account(call).image ?: throw HttpError(404)) }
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
    ): Account = create(userName, firstName, lastName, telephone, countryId, verificationMethods, getMD5String(password))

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
    //endregion

    private fun on(operation: String, handler: (Call) -> Reply) =
        server.route(operation) { mapOf("${operation}Result" to handler(it)) }

    /**
     * An out-of-date app is refused its login with where to update, and keeps its credentials.
     */
    private fun requireCurrentVersion(call: Call) {
        if (outOfDate(call)) throw HttpError(426, mapOf("${call.operation}Result" to mapOf("isVersionOutOfDate" to true, "updateUrl" to storeUrl)))
    }

    private fun outOfDate(call: Call) = (call.int("versionCode") ?: 0) < minimumVersionCode

    private fun ok(vararg fields: Pair<String, Any?>) = mapOf("isSuccess" to true, *fields)
    private fun fail(vararg fields: Pair<String, Any?>) = mapOf("isSuccess" to false, *fields)
    private fun details(text: String) = "info" to mapOf("details" to text)

    private fun <T> grant(tokens: MutableMap<String, T>, value: T) = UUID.randomUUID().toString().also { tokens[it] = value }

    private fun find(email: String?) = accounts.values.firstOrNull { it.userName.equals(email, ignoreCase = true) }
    private fun byPhone(phone: String?) = accounts.values.firstOrNull { phone != null && it.telephone == phone }
    private fun account(call: Call) = server.userOf(call)?.let { accounts[it] } ?: throw HttpError(401)
    private fun matches(account: Account, password: String?) = account.password != null && account.password == getMD5String(password)
    private fun meetsRule(password: String?) = password != null && passwordPattern.containsMatchIn(password)

    private fun create(email: String, firstName: String?, lastName: String?, phone: String?, countryId: String?, methods: Int, password: String?): Account {
        val key = email.takeUnless { it in accounts } ?: "$email#$nextUserId"
        return Account(key, nextUserId++, email, password, firstName, lastName, phone, countryId, methods).also { accounts[key] = it }
    }

    /**
     * A login: the profile with a session token (a new session unless one is given).
     */
    private fun loginContent(account: Account, token: String? = null) = "content" to mapOf("profile" to account, "token" to (token ?: server.newSession(account.key)))

    /**
     * Why a request that may start a sign-in is refused, or null when a step token, a live session
     * or a captcha token vouches for it.
     */
    private fun refusal(call: Call): Reply? {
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

    private fun sendCode(address: String): Reply {
        val code = String.format("%06d", Random.nextInt(1_000_000))
        codes[address] = code
        server.log("code for $address: $code")
        return ok("codeLength" to code.length)
    }

    /**
     * Whether the code is the one last sent to the address; a right one is spent.
     */
    private fun spend(address: String, code: String?) = code != null && codes.remove(address, code)

    /**
     * A new account from the call's name, e-mail and password, or why it can't have them.
     */
    private fun signUp(call: Call, phone: String?, countryId: String?, methods: Int): Reply {
        val email = call.string("email")
        val password = call.string("password")
        return when {
            email.isNullOrBlank() -> fail()
            find(email) != null -> fail(details("That e-mail address already has an account"))
            byPhone(phone) != null -> fail(details("That phone number already has an account"))
            !meetsRule(password) -> fail(details(passwordDescription))
            else -> ok(loginContent(create(email, call.string("firstName"), call.string("lastName"), phone, countryId, methods, getMD5String(password))))
        }
    }

    private fun login(call: Call): Reply {
        val account = (find(call.string("email")) ?: byPhone(call.string("phone")))?.takeIf { matches(it, call.string("password")) }
            ?: return fail("incorrectCredentials" to true)
        return if (call.boolean("forModify") == true) ok("modifyToken" to grant(modifyTokens, account.key)) else ok(loginContent(account))
    }

    private fun otpRegister(call: Call): Reply {
        val otpToken = call.string("otpToken").orEmpty()
        val (phone, countryId) = otpTokens[otpToken] ?: return fail("tokensInvalid" to true)
        return signUp(call, phone, countryId, PASSWORD or PHONE).also { if (it["isSuccess"] == true) otpTokens.remove(otpToken) }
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

    private fun confirmTelephone(call: Call): Reply {
        refusal(call)?.let { return it }
        val phone = call.string("phoneNumber").orEmpty()
        val taken = byPhone(phone) != null
        val oAuthToken = call.string("oAuthToken") ?: return ok("userExists" to taken)
        return if (taken) fail("userExists" to true) else ok(registerProviderUser(oAuthToken, phone, call.string("countryId"), false))
    }

    private fun confirmOTPCode(call: Call): Reply {
        val phone = call.string("phoneNumber").orEmpty()
        val countryId = call.string("countryId")
        refusal(call)?.let { return it }
        if (!spend(phone, call.string("code"))) return fail()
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

    private fun verifyPhone(call: Call): Reply {
        val otpToken = call.string("otpToken").orEmpty()
        val account = byPhone(otpTokens[otpToken]?.first) ?: return fail("tokensInvalid" to true)
        if (!matches(account, call.string("password"))) return fail("incorrectCredentials" to true)
        otpTokens.remove(otpToken)
        account.verificationMethods = account.verificationMethods or PHONE
        return ok(loginContent(account))
    }

    private fun updatePassword(call: Call): Reply {
        val fmpToken = call.string("ForgotPasswordToken").orEmpty()
        val (key, oAuthToken) = fmpTokens[fmpToken] ?: return mapOf("isStatusSuccessful" to false)
        val account = accounts[key]
        val password = call.string("Password")
        if (account == null || !meetsRule(password)) return mapOf("isStatusSuccessful" to false)
        fmpTokens.remove(fmpToken)
        account.password = getMD5String(password)
        account.verificationMethods = account.verificationMethods or PASSWORD
        // A provider sign-in that led here is tied to the account it has now proven.
        oAuthToken?.let { pending.remove(it) }?.let { link(it, account) }
        return mapOf("isStatusSuccessful" to true, loginContent(account))
    }

    private fun oAuthLogin(call: Call): Reply {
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

    private fun updateOAuth(call: Call): Reply {
        val oAuthToken = call.string("token").orEmpty()
        val account = find(pending[oAuthToken]?.email) ?: return fail("tokensInvalid" to true)
        if (!matches(account, call.string("password"))) return fail()
        link(pending.remove(oAuthToken)!!, account)
        return ok(loginContent(account))
    }

    /**
     * Whether the call carries a modifyToken that the signed-in account earned; it is spent.
     */
    private fun modifies(call: Call, account: Account) = modifyTokens.remove(call.string("modifyToken").orEmpty()) == account.key

    private fun saveProfile(call: Call): Reply {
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
        return ok("content" to mapOf("profile" to account), "termsUpdateAccepted" to terms)
    }

    /**
     * newPassword is the MD5 hex to keep; exPassword the typed password, checked against the rule.
     */
    private fun changePassword(call: Call): Reply {
        val account = account(call)
        if (!modifies(call, account) || !meetsRule(call.string("exPassword"))) return fail(details(passwordDescription))
        account.password = call.string("newPassword")
        account.verificationMethods = account.verificationMethods or PASSWORD
        return ok()
    }

    private fun deleteMyProfile(call: Call): Reply {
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
    }
}
