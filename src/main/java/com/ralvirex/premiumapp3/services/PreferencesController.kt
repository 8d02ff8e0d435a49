/*
 * Keeps app-wide session values and per-account values in two kinds of SharedPreferences files.
 * Every property goes through the app or user getter on each access, and user builds its file name
 * from userName at that moment. So initialiseUserPreferences or migrateUserPreferences redirects
 * all account values at once, with nothing reopened by hand. Writes use apply, so readers see a
 * new value at once while the disk write happens later. Per-booking flags use one key per booking
 * id, and the previous login is stored as Gson JSON.
 */
package com.ralvirex.premiumapp3.services

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.ralvirex.premiumapp3.ApplicationInstance
import java.util.Calendar

/**
 * The app's stored preferences. Session and sign-in values live in the app's file; values that
 * belong to one account live in that user's own file, opened by initialiseUserPreferences.
 */
object PreferencesController {
    private const val APP_PREFERENCES = "premiumapp3"
    /**
     * A prefix only; the user name is appended, so each account gets a file of its own.
     */
    private const val USER_PREFERENCES = "premiumapp3_user_"

    private const val AUTO_LOGIN_TOKEN = "autoLoginToken"
    private const val LEGACY_USER_NAME = "legacyLoginUserName"
    private const val LEGACY_PASSWORD = "legacyLoginPassword"
    private const val PREVIOUS_LOGIN = "previousLoginDetails"
    private const val LAST_EVENT_UPDATE = "lastEventUpdate"
    private const val PASSENGER_IMAGE_DATE = "passengerImageDate"
    private const val DELIVERY_HINT_DISMISSED = "deliveryHintDismissed"
    private const val RATING_PROMPTED = "ratingPrompted_"
    private const val BOOKING_TIMED_OUT = "bookingTimedOut_"
    private const val LOYALTY_BALANCE = "loyaltyBalance"

    private val gson = Gson()

    private val app: SharedPreferences
        get() = ApplicationInstance.context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)

    /**
     * Null until initialiseUserPreferences; the user getter reads it on every access.
     */
    private var userName: String? = null

    /**
     * The signed-in user's file; before anyone signs in it is a file of its own, so nothing leaks
     * into an account.
     */
    private val user: SharedPreferences
        get() = ApplicationInstance.context.getSharedPreferences(USER_PREFERENCES + userName.orEmpty(), Context.MODE_PRIVATE)

    var autoLoginToken: String
        get() = app.getString(AUTO_LOGIN_TOKEN, null).orEmpty()
        set(value) = app.edit().putString(AUTO_LOGIN_TOKEN, value).apply()

    var legacyLoginUserName: String
        get() = app.getString(LEGACY_USER_NAME, null).orEmpty()
        set(value) = app.edit().putString(LEGACY_USER_NAME, value).apply()

    var legacyLoginPassword: String
        get() = app.getString(LEGACY_PASSWORD, null).orEmpty()
        set(value) = app.edit().putString(LEGACY_PASSWORD, value).apply()

    fun hasLegacyLoginCredentials() = legacyLoginUserName.isNotEmpty() && legacyLoginPassword.isNotEmpty()

    /**
     * Stored as Gson JSON of LoginDetails; assigning null passes null to putString, which removes
     * the key, so the getter returns null again.
     */
    var previousLoginDetails: LoginDetails?
        get() = app.getString(PREVIOUS_LOGIN, null)?.let { gson.fromJson(it, LoginDetails::class.java) }
        set(value) = app.edit().putString(PREVIOUS_LOGIN, value?.let { gson.toJson(it) }).apply()

    var deliveryHintDismissed: Boolean
        get() = user.getBoolean(DELIVERY_HINT_DISMISSED, false)
        set(value) = user.edit().putBoolean(DELIVERY_HINT_DISMISSED, value).apply()

    /**
     * The server's marker of the last app event this user has received; null before the first.
     */
    var lastEventUpdate: String?
        get() = user.getString(LAST_EVENT_UPDATE, null)
        set(value) = user.edit().putString(LAST_EVENT_UPDATE, value).apply()

    /**
     * Each read builds a new Calendar, so changing the returned object stores nothing unless it is
     * assigned back; a date never set reads as 0 ms, the epoch.
     */
    var passengerImageDate: Calendar
        get() = Calendar.getInstance().apply { timeInMillis = user.getLong(PASSENGER_IMAGE_DATE, 0L) }
        set(value) = user.edit().putLong(PASSENGER_IMAGE_DATE, value.timeInMillis).apply()

    /**
     * One key per booking: id 42 uses ratingPrompted_42, and it reads false until saved.
     */
    fun loadBookingRatingPrompted(bookingId: Int) = user.getBoolean(RATING_PROMPTED + bookingId, false)

    fun saveBookingRatingPrompted(bookingId: Int) = user.edit().putBoolean(RATING_PROMPTED + bookingId, true).apply()

    fun isBookingTimedOut(bookingId: Int) = user.getBoolean(BOOKING_TIMED_OUT + bookingId, false)

    /**
     * SharedPreferences has no double, so the balance is narrowed to Float, which keeps about
     * seven significant digits.
     */
    fun saveLoyaltyBalance(balance: Double) = user.edit().putFloat(LOYALTY_BALANCE, balance.toFloat()).apply()

    fun initialiseUserPreferences(userName: String) {
        this.userName = userName
    }

    /**
     * Moves the current user's values to the file of their new user name, for a change of e-mail.
     */
    fun migrateUserPreferences(newUserName: String) {
        // Without this return, old and new would be the same file, and the final clear would wipe
        // what was just copied.
        if (newUserName == userName) return
        // Captured before userName changes, because user would afterwards open the new file.
        val old = user
        val values = old.all
        userName = newUserName
        val editor = user.edit()
        // Each value is written back with the put method of its own type, so its type survives the
        // move.
        values.forEach { (key, value) ->
            when (value) {
                is String -> editor.putString(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
            }
        }
        editor.apply()
        // The old file is emptied only after the new file's edits are applied.
        old.edit().clear().apply()
    }
}
