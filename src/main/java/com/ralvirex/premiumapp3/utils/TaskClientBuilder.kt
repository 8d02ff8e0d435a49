/*
 * Opens an HttpURLConnection for a URL with one timeout used for both connecting and reading, and
 * with JSON content-type and accept headers already set; the caller then sets the method, writes
 * any body and reads the reply.
 */
package com.ralvirex.premiumapp3.utils

import java.net.HttpURLConnection
import java.net.URL

/**
 * Opens the HTTP connections that Tasks sends its requests over.
 */
object TaskClientBuilder {

    /**
     * Each value is used as both the connect and the read timeout, so SHORT allows up to 15 s for
     * each phase.
     */
    enum class TIMEOUT(val milliseconds: Int) {
        SHORT(15000),
        LONG(60000)
    }

    fun open(url: String, timeout: TIMEOUT): HttpURLConnection =
        (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = timeout.milliseconds
            readTimeout = timeout.milliseconds
            setRequestProperty("Content-Type", "application/json; charset=utf-8")
            setRequestProperty("Accept", "application/json")
        }
}
