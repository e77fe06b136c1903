/*
 * Handles a failed token login. HTTP errors reject the React Native promise with the server's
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

class TokenLoginErrorConsumer(
        private val promise: Promise,
        private val apiResponse: Ref.ObjectRef<LoginResponseApiModel?>
) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        if (t is HttpException) {
            // The error body should be a JSON object holding a string "message"; otherwise the
            // generic message is used.
            val message = try {
                val errorResponse = t.response()?.errorBody()?.string()
                val jsonResponse = JSONObject(errorResponse)
                // A missing body, invalid JSON, an absent key or a value that is not a string all
                // throw here and fall to the default; {"message":"Expired"} rejects with
                // "Expired".
                jsonResponse["message"] as String
            } catch (e: Exception) {
                "Something went wrong. Please try again later"
            }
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
