// Stand-in for com.bixlabs.bkotlin (not served): GlobalSharedPreferences, app-wide SharedPreferences, written from the app's callers.
package com.bixlabs.bkotlin

import android.content.Context
import android.content.SharedPreferences

/**
 * One SharedPreferences file for the whole app, opened by [initialize] (in Application.onCreate).
 * `put`/`remove` queue changes (they can be chained) until [apply] (asynchronous write) or
 * [commit] (synchronous write); the getters read what has been written.
 */
object GlobalSharedPreferences {

    private val lock = Any()
    private var preferences: SharedPreferences? = null
    private var pending: SharedPreferences.Editor? = null

    /** Opens the preferences file [name] of the app. */
    fun initialize(context: Context, name: String) {
        synchronized(lock) {
            preferences = context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
            pending = null
        }
    }

    fun put(key: String, value: String): GlobalSharedPreferences = edit { putString(key, value) }

    fun put(key: String, value: Int): GlobalSharedPreferences = edit { putInt(key, value) }

    fun put(key: String, value: Long): GlobalSharedPreferences = edit { putLong(key, value) }

    fun put(key: String, value: Float): GlobalSharedPreferences = edit { putFloat(key, value) }

    fun put(key: String, value: Boolean): GlobalSharedPreferences = edit { putBoolean(key, value) }

    fun remove(key: String): GlobalSharedPreferences = edit { remove(key) }

    fun getString(key: String, defaultValue: String): String = prefs().getString(key, defaultValue) ?: defaultValue

    fun getInt(key: String, defaultValue: Int): Int = prefs().getInt(key, defaultValue)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs().getBoolean(key, defaultValue)

    /** Writes the queued changes in the background. */
    fun apply() {
        takePending()?.apply()
    }

    /** Writes the queued changes now; false when the write failed. */
    fun commit(): Boolean = takePending()?.commit() ?: true

    private inline fun edit(change: SharedPreferences.Editor.() -> Unit): GlobalSharedPreferences {
        synchronized(lock) {
            val editor = pending ?: prefs().edit().also { pending = it }
            editor.change()
        }
        return this
    }

    private fun takePending(): SharedPreferences.Editor? = synchronized(lock) {
        pending.also { pending = null }
    }

    private fun prefs(): SharedPreferences =
        preferences ?: throw IllegalStateException("GlobalSharedPreferences.initialize(context, name) has not been called")
}
