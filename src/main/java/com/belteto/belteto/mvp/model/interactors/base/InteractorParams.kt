/*
 * A string-keyed bag of values handed to interactors. It is filled through the put methods or the
 * create builder and read back with typed getters that fall back to a default. Nulls are never
 * stored: a null string becomes an empty string and a null object becomes Unit.
 */
package com.belteto.belteto.mvp.model.interactors.base

class InteractorParams private constructor() {

    private val parameters = mutableMapOf<String, Any>()

    fun putInt(key: String, value: Int) = parameters.put(key, value)

    /**
     * Storing null as an empty string means putString("k", null) followed by getString("k", "x")
     * returns "" and not "x".
     */
    fun putString(key: String, value: String?) = parameters.put(key, value ?: "")

    fun putLong(key: String, value: Long) = parameters.put(key, value)

    fun putBoolean(key: String, value: Boolean) = parameters.put(key, value)

    fun putObject(key: String, obj: Any?) = parameters.put(key, obj ?: Unit)

    /**
     * A missing key or a value of another type makes the cast throw, so the default is returned. A
     * value stored with putInt and read with getLong gives 0L.
     */
    fun getInt(key: String, defaultValue: Int = 0): Int {
        return try {
            parameters[key] as Int
        } catch (e: Exception) {
            defaultValue
        }
    }

    fun getString(key: String, defaultValue: String = ""): String {
        return try {
            parameters[key] as String
        } catch (e: Exception) {
            defaultValue
        }
    }

    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return try {
            parameters[key] as Long
        } catch (e: Exception) {
            defaultValue
        }
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return try {
            parameters[key] as Boolean
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * Only a missing key yields null here. A null stored through putObject comes back as Unit.
     */
    fun <T> getObject(key: String): T? {
        return parameters[key]?.let { it as T }
    }

    companion object {
        fun create(): InteractorParams = InteractorParams()

        fun create(init: InteractorParams.() -> Unit): InteractorParams = create().apply(init)

        val EMPTY: InteractorParams = create()
    }

}
