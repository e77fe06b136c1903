/*
 * Adds headers to every outgoing OkHttp request: JSON Accept, a forced-network cache policy, an
 * app version, and an Authorization header when a Firebase user is signed in. intercept builds the
 * new request and calls getToken, which blocks the calling thread until Firebase returns the
 * user's ID token or 30 seconds pass. The token is sent raw when the first path segment is "api",
 * and with a Bearer prefix otherwise.
 */
package com.belteto.belteto.remote.interceptors

import com.google.firebase.auth.FirebaseAuth
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

class TokenInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val request = originalRequest.newBuilder().apply {
            header(HEADER_ACCEPT_PARAM, HEADER_ACCEPT_VALUE)
            // FORCE_NETWORK skips the HTTP cache, so every call reaches the server.
            cacheControl(CacheControl.FORCE_NETWORK)
            // A null token means the request goes out with no Authorization header at all.
            val userToken = getToken()
            if (userToken != null) {
                // Paths under "api" take the raw token, everything else a Bearer token
                val isException = originalRequest.url().pathSegments().first() == BEARER_EXCEPTION
                if (isException)
                    header(HEADER_AUHT_PARAM, userToken)
                else
                    header(HEADER_AUHT_PARAM, "$HEADER_AUTH_VALUE $userToken")
            }
            header("app_version", "9.14.0.0")
        }
        return chain.proceed(request.build())
    }

    /**
     * Function to retrieve the user Auth id token from the Firebase
     */
    private fun getToken(): String? {
        val myCurrentUser = FirebaseAuth.getInstance()?.currentUser
        if (myCurrentUser != null) {
            val token = StringBuilder()
            val latch = CountDownLatch(1)
            // Passing false reuses the cached ID token unless Firebase considers it expired.
            myCurrentUser.getIdToken(false)
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            token.append(task.result?.token)
                        }
                        // Counted down on success and failure alike, so the wait below ends as
                        // soon as the task completes.
                        latch.countDown()
                    }
                    .addOnFailureListener { ex ->
                        if (Timber.treeCount() > 0) {
                            Timber.e(ex, "Error attempting to get user token")
                        }
                    }
            try {
                // Waits up to 30 seconds, then returns whatever the listener has appended so far,
                // whether or not the task finished.
                latch.await(30, TimeUnit.SECONDS)
                return token.toString()
            } catch (exc: InterruptedException) {
                // An interrupted wait sends the request without an Authorization header.
                return null
            }
        }
        return null
    }


    companion object {
        private const val HEADER_ACCEPT_PARAM = "Accept"
        private const val HEADER_ACCEPT_VALUE = "application/json; charset=utf-8"
        private const val HEADER_AUHT_PARAM = "Authorization"
        private const val HEADER_AUTH_VALUE = "Bearer"
        private const val BEARER_EXCEPTION = "api"
    }

}
