/*
 * Turns a JSONObject, or the object under a key, into a reified model type by reading its text
 * with a fresh Gson; a missing key or an attempt with no value gives null.
 */
package com.belteto.belteto.common.extensions

import com.bixlabs.bkotlin.attempt
import com.google.gson.GsonBuilder
import org.json.JSONObject

inline fun <reified T> JSONObject.getParsedModel(): T? {
    val gson = GsonBuilder().create()
    return attempt { gson.fromJson(this.toString(), T::class.java) }.value
}

inline fun <reified T> JSONObject.getJSONObjectAsParsedModel(key: String): T? {
    return if (has(key)) {
        attempt { getJSONObject(key) }.value?.let { jsonObject ->
            val gson = GsonBuilder().create()
            attempt { gson.fromJson(jsonObject.toString(), T::class.java) }.value
        }
    } else null
}
