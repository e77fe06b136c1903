package com.belteto.belteto.common.strategies

import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingStrategy
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.error.ErrorHandler
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * Internet check for ReactiveNetwork, against the host, port and timeout of the observing
 * settings: a host given as an http(s) URL is requested and counts as online when it answers with
 * the settings' expected response code (204 for the default "generate_204" host); a bare host is
 * reached with a plain socket connection to the port. Any failure counts as offline and is passed
 * to the settings' error handler.
 */
class InternetConnectivityStrategy : InternetObservingStrategy {

    override fun observeInternetConnectivity(
            initialIntervalInMs: Int,
            intervalInMs: Int,
            host: String,
            port: Int,
            timeoutInMs: Int,
            httpResponse: Int,
            errorHandler: ErrorHandler
    ): Observable<Boolean> {
        // Checks run on io one after another, and only changes of the status are emitted.
        return Observable.interval(initialIntervalInMs.toLong(), intervalInMs.toLong(), TimeUnit.MILLISECONDS, Schedulers.io())
                .map { isConnected(host, port, timeoutInMs, httpResponse, errorHandler) }
                .distinctUntilChanged()
    }

    /**
     * One check per subscription, with no retry; a failure gives false, not an error.
     */
    override fun checkInternetConnectivity(
            host: String,
            port: Int,
            timeoutInMs: Int,
            httpResponse: Int,
            errorHandler: ErrorHandler
    ): Single<Boolean> =
            Single.fromCallable { isConnected(host, port, timeoutInMs, httpResponse, errorHandler) }
                    .subscribeOn(Schedulers.io())

    /**
     * The default host is an http URL, so the default check takes the HTTP path.
     */
    override fun getDefaultPingHost(): String = DEFAULT_PING_HOST

    private fun isConnected(host: String, port: Int, timeoutInMs: Int, httpResponse: Int, errorHandler: ErrorHandler): Boolean {
        return if (host.startsWith("http://") || host.startsWith("https://")) {
            isHostAnswering(host, timeoutInMs, httpResponse, errorHandler)
        } else {
            isSocketReachable(host, port, timeoutInMs, errorHandler)
        }
    }

    /**
     * The port argument is not used here; the URL decides it (80 or 443 when absent).
     */
    private fun isHostAnswering(url: String, timeoutInMs: Int, httpResponse: Int, errorHandler: ErrorHandler): Boolean {
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(url).openConnection() as HttpURLConnection).apply {
                // Connect and read are bounded separately, so a 2000 ms timeout can take up to
                // about 4 s.
                connectTimeout = timeoutInMs
                readTimeout = timeoutInMs
                // A redirect is not followed, so its 3xx code is compared as it is.
                instanceFollowRedirects = false
                // A cached answer must not report the device as online.
                useCaches = false
            }
            // A captive portal answers with its own page (200 or a redirect) instead of the
            // expected code, which counts as offline.
            connection.responseCode == httpResponse
        } catch (e: Exception) {
            errorHandler.handleError(e, "Could not reach $url")
            false
        } finally {
            // connection stays null if building or opening the URL failed, hence the safe call.
            connection?.disconnect()
        }
    }

    private fun isSocketReachable(host: String, port: Int, timeoutInMs: Int, errorHandler: ErrorHandler): Boolean {
        val socket = Socket()
        return try {
            // A timeoutInMs of 0 waits with no limit.
            socket.connect(InetSocketAddress(host, port), timeoutInMs)
            socket.isConnected
        } catch (e: Exception) {
            errorHandler.handleError(e, "Could not connect to $host:$port")
            false
        } finally {
            // A failed close is reported but does not change the answer.
            try {
                socket.close()
            } catch (e: IOException) {
                errorHandler.handleError(e, "Could not close the socket to $host:$port")
            }
        }
    }

    companion object {
        // The same host the observing settings use when none is given.
        private const val DEFAULT_PING_HOST = "http://clients3.google.com/generate_204"
    }
}
