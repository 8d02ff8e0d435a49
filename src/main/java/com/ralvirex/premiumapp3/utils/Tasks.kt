/*
 * Runs JSON requests over HTTP and turns each reply into an instance of a requested result class.
 * A Builder collects the request's settings, and build fixes them into a Download. Calling
 * doInBackground on a worker thread sends the request, retries it once if asked, and stamps the
 * result with a State. The session token kept here goes as a header on every request sent after
 * setToken. A Download's cancel flag is read between attempts and after them, and Deferred pairs a
 * Download with its coroutine so that one call cancels both.
 */
package com.ralvirex.premiumapp3.utils

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.ralvirex.premiumapp3.feed.BaseClass
import java.io.IOException
import java.net.SocketTimeoutException
import kotlin.reflect.KClass

/**
 * The network layer: a Builder describes a request, the Download it builds runs it and parses the
 * reply into the requested feed class, and a Deferred ties the Download to the coroutine running
 * it so both can be cancelled.
 */
object Tasks {

    /**
     * Every result leaves doInBackground as SUCCESS, FAILED, TIMEOUT or CANCELLED; nothing here
     * sets PENDING.
     */
    enum class State { PENDING, SUCCESS, FAILED, TIMEOUT, CANCELLED }

    enum class Method { GET, POST, PUT, DELETE }

    private const val TOKEN_HEADER = "Token"
    /**
     * Total attempts, not extra ones: with retry set, a request is sent at most twice.
     */
    private const val RETRIES = 2

    private val gson = Gson()

    /**
     * The session token sent with every request once logged in.
     */
    @Volatile
    private var token: String? = null

    fun setToken(newToken: String?) {
        token = newToken
    }

    fun clearToken() {
        token = null
    }

    /**
     * Both null and an empty string count as no token.
     */
    fun hasToken() = !token.isNullOrEmpty()

    class Builder {
        private var url: String = ""
        // POST unless setMethod says otherwise; a body is written only for methods other than GET.
        private var method = Method.POST
        private var body: Map<String, Any?>? = null
        private var parameters: Map<String, Any?> = emptyMap()
        private var retry = false
        private var timeout = TaskClientBuilder.TIMEOUT.SHORT
        // Milliseconds to sleep on the calling thread before the first attempt.
        private var delay = 0L

        fun setUrl(url: String) = apply { this.url = url }
        fun setMethod(method: Method) = apply { this.method = method }
        fun setBody(body: Map<String, Any?>) = apply { this.body = body }
        fun setParameters(parameters: Map<String, Any?>) = apply { this.parameters = parameters }
        fun setRetry(retry: Boolean) = apply { this.retry = retry }
        fun setTimeout(timeout: TaskClientBuilder.TIMEOUT) = apply { this.timeout = timeout }
        fun setDelay(delay: Long) = apply { this.delay = delay }

        // Each call makes a new Download from the settings at that moment, so one Builder can
        // build several.
        fun build(resultClass: KClass<out BaseClass>) =
            Download(url, method, body, parameters, retry, timeout, delay, resultClass)
    }

    class Download(
        private val url: String,
        private val method: Method,
        private val body: Map<String, Any?>?,
        private val parameters: Map<String, Any?>,
        private val retry: Boolean,
        private val timeout: TaskClientBuilder.TIMEOUT,
        private val delay: Long,
        private val resultClass: KClass<out BaseClass>
    ) {
        /**
         * Volatile so that a cancel from another thread is seen by the loop running in
         * doInBackground.
         */
        @Volatile
        var isCancelled = false
            private set

        fun cancel() {
            isCancelled = true
        }

        /**
         * Runs the request on the calling thread. It never throws: a failure gives an empty result
         * whose state says why, and a cancelled download gives a result marked cancelled.
         */
        fun doInBackground(): BaseClass {
            // cancel does not cut this sleep short; the flag is first read after one attempt has
            // run.
            if (delay > 0) Thread.sleep(delay)
            var attempt = 0
            var result: BaseClass
            // Example with retry set: attempt 1 gives FAILED, attempt 2 gives TIMEOUT, and the
            // loop stops because attempt reaches RETRIES, so the TIMEOUT result is returned;
            // without retry exactly one attempt runs.
            do {
                result = execute()
                attempt++
            } while (retry && !isCancelled && result.state != State.SUCCESS && attempt < RETRIES)

            // The request's parameters are copied onto whatever result came back, including an
            // empty one.
            result.parameters = parameters
            // A cancel that arrives during the last attempt still overrides that attempt's state,
            // even SUCCESS.
            if (isCancelled) {
                result.isCancelled = true
                result.state = State.CANCELLED
            }
            return result
        }

        private fun execute(): BaseClass = try {
            val connection = TaskClientBuilder.open(url, timeout)
            connection.requestMethod = method.name
            // The token is read at each attempt, so a token set or cleared between attempts
            // applies to the next one.
            token?.let { connection.setRequestProperty(TOKEN_HEADER, it) }
            if (method != Method.GET && body != null) {
                connection.doOutput = true
                // The body map is written as UTF-8 JSON; doOutput must be set before the output
                // stream can be taken.
                connection.outputStream.use { it.write(gson.toJson(body).toByteArray(Charsets.UTF_8)) }
            }
            val code = connection.responseCode
            // Codes outside 2xx read the error stream, which may be null; the text is then empty.
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.use { it.readBytes().toString(Charsets.UTF_8) }.orEmpty()
            connection.disconnect()
            (gson.fromJson(text, resultClass.java) ?: empty()).apply {
                state = if (code in 200..299) State.SUCCESS else State.FAILED
            }
        } catch (exception: SocketTimeoutException) {
            // SocketTimeoutException is an IOException, so this catch must stay before the
            // IOException one.
            empty().apply { state = State.TIMEOUT }
        } catch (exception: IOException) {
            empty().apply { state = State.FAILED }
        } catch (exception: JsonParseException) {
            empty().apply { state = State.FAILED }
        }

        /**
         * Builds the result through the class's no-argument constructor, so every result class
         * needs one.
         */
        private fun empty(): BaseClass = resultClass.java.getDeclaredConstructor().newInstance()
    }

    /**
     * What every perform returns: cancel() stops delivery of the result and the coroutine waiting
     * for it.
     */
    class Deferred(val download: Download, val deferred: kotlinx.coroutines.Deferred<Unit>) {
        /**
         * The download's flag is set first so a result already being produced is marked cancelled;
         * the coroutine is cancelled after that.
         */
        fun cancel() {
            download.cancel()
            deferred.cancel()
        }
    }
}
