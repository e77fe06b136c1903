/*
 * Wraps an optional cached JSON string in a Maybe that emits a pair: a flag for whether a string
 * was present, and the UserModel Gson builds from it. The work runs when the Maybe is subscribed,
 * not when call() runs.
 */
package com.belteto.belteto.domain.repositories.user

import com.bixlabs.bkotlin.AttemptResult
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.google.gson.GsonBuilder
import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.Maybe

import java.util.concurrent.Callable

import org.json.JSONObject

internal class CachedUserCallable(val jsonString: String?) : Callable<Maybe<Pair<Boolean, UserModel?>>> {
    override fun call(): Maybe<Pair<Boolean, UserModel?>> {
        return Maybe.create {
            val isValid = jsonString.isNotBlankOrEmpty()
            if (isValid) {
                // Malformed JSON throws here, outside the try, so Maybe.create delivers it as the
                // Maybe's error.
                val jsonObject = JSONObject(jsonString)
                val gson = GsonBuilder().create()
                var parsed: UserModel? = null
                var error: Throwable? = null
                // A Gson failure is caught and kept rather than thrown, so the emitted flag stays
                // true even when parsing fails.
                try {
                    parsed = gson.fromJson(jsonObject.toString(), UserModel::class.java)
                } catch (e: Throwable) {
                    error = e
                }
                val result = AttemptResult(parsed, error)
                it.onSuccess(Pair(true, result.value))
            } else it.onSuccess(Pair(false, null))
        }
    }
}
