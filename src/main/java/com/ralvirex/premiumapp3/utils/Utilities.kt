/*
 * Helpers for bit flags, for parsing the server's UTC dates and for formatted resource text.
 */
package com.ralvirex.premiumapp3.utils

import android.content.Context
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * True when every bit of flag is set in value; a null value has no flags.
 */
fun isFlagSet(value: Int?, flag: Int): Boolean = value != null && (value and flag) == flag

/**
 * The patterns are tried in this order, with milliseconds first; the last reads a time with no Z,
 * still as UTC because each format's zone is set to UTC.
 */
private val utcFormats = listOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss")

/**
 * Parses a UTC date as the server writes it ("2024-05-01T10:00:00Z"); null for null or an
 * unreadable date.
 */
fun toCalendar(utcDate: String?): Calendar? {
    // Null and empty both give null without any pattern being tried.
    if (utcDate.isNullOrEmpty()) return null
    for (pattern in utcFormats) {
        // A new format is made for each pattern and each call, because SimpleDateFormat keeps
        // state while parsing and cannot be shared across threads.
        val format = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        try {
            // A pattern that does not fit throws ParseException, and the loop goes on to the next
            // pattern.
            val date = format.parse(utcDate) ?: continue
            return Calendar.getInstance().apply { time = date }
        } catch (exception: ParseException) {
        }
    }
    return null
}

/**
 * getText for a string resource that takes format arguments.
 */
fun Context.getText(resId: Int, vararg args: Any?): CharSequence = getString(resId, *args)
