/*
 * Handles a failed email sign-in. HTTP errors reject the React Native promise with the server's
 * message when one can be read. A throwable whose message is exactly "2FA Enabled" instead posts a
 * two-factor bus event carrying the user id and phone number from the shared response reference,
 * and anything else rejects with a generic message.
 */
package com.belteto.belteto.modules

import android.os.Handler
import android.os.Looper
import com.bixlabs.bkotlin.AttemptResult
import com.bixlabs.bkotlin.Bundlify
import com.facebook.react.bridge.Promise
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ReactNativeEvent
import com.belteto.belteto.common.exceptions.ReactNativeException
import com.belteto.belteto.remote.models.LoginResponseApiModel
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import retrofit2.HttpException

class SignInWithEmailErrorConsumer(
        private val promise: Promise,
        private val apiResponse: Ref.ObjectRef<LoginResponseApiModel?>
) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        if (t is HttpException) {
            val errorResponse = try { t.response()?.errorBody()?.string() } catch (e: Exception) { null }
            // The error body is parsed as a JSON object and should hold a string "message";
            // otherwise the generic message is used.
            val jsonResponse = try { JSONObject(errorResponse) } catch (e: Exception) { null }
            // Any read or parse failure, or a message that is not a string, yields the default; a
            // body {"message":"Bad password"} rejects with "Bad password".
            val message = jsonResponse?.opt("message") as? String
                    ?: "Something went wrong. Please try again later"
            promise.reject(ReactNativeException(message))
        } else {
            // A null throwable has a null message, which does not equal the marker, so it gets the
            // generic rejection.
            if (t?.message.equals("2FA Enabled")) {
                // Runs on the main thread after 50 ms and reads apiResponse only then; fields that
                // are absent are left out of the bundle.
                Handler(Looper.getMainLooper()).postDelayed({
                    var result: Unit? = null
                    var error: Throwable? = null
                    try {
                        val successResponse = Bundlify().apply {
                            apiResponse.element?.userId?.let { put("userId", it) }
                            apiResponse.element?.phoneNumber?.let { put("phoneNumber", it) }
                        }.bundle
                        KBus.post(ReactNativeEvent("userNeeds2FACodeVerificationAndroid", successResponse))
                        result = Unit
                    } catch (e: Throwable) {
                        error = e
                    }
                    AttemptResult(result, error)
                }, 50)
            } else {
                promise.reject(ReactNativeException("Something went wrong. Please try again later"))
            }
        }
    }
}
