// Stand-in for React Native's bridge maps and arrays (not served): the values passed between native code and the JavaScript side.
package com.facebook.react.bridge

enum class ReadableType { Null, Boolean, Number, String, Map, Array }

interface ReadableMapKeySetIterator {
    fun hasNextKey(): Boolean
    fun nextKey(): String
}

/** A JavaScript object: the getters throw [NoSuchElementException] for a missing key. */
interface ReadableMap {
    fun hasKey(name: String): Boolean
    fun getType(name: String): ReadableType
    fun getBoolean(name: String): Boolean
    fun getDouble(name: String): Double
    fun getString(name: String): String?
    fun getMap(name: String): ReadableMap?
    fun getArray(name: String): ReadableArray?
    fun keySetIterator(): ReadableMapKeySetIterator
    /** Nested maps become HashMaps and arrays ArrayLists; numbers are Doubles. */
    fun toHashMap(): HashMap<String, Any?>
}

/** A JavaScript array. */
interface ReadableArray {
    fun size(): Int
    fun getType(index: Int): ReadableType
    fun getBoolean(index: Int): Boolean
    fun getDouble(index: Int): Double
    fun getString(index: Int): String?
    fun getMap(index: Int): ReadableMap?
    fun getArray(index: Int): ReadableArray?
    fun toArrayList(): ArrayList<Any?>
}

interface WritableMap : ReadableMap {
    fun putNull(key: String)
    fun putBoolean(key: String, value: Boolean)
    fun putDouble(key: String, value: Double)
    fun putInt(key: String, value: Int)
    fun putString(key: String, value: String?)
    fun putMap(key: String, value: ReadableMap?)
    fun putArray(key: String, value: ReadableArray?)
}

interface WritableArray : ReadableArray {
    /**
     * Only maps can be pushed in this stub; React Native's WritableArray also has push methods for
     * null, booleans, numbers, strings and arrays.
     */
    fun pushMap(value: ReadableMap?)
}

internal fun typeOf(value: Any?): ReadableType = when (value) {
    null -> ReadableType.Null
    is Boolean -> ReadableType.Boolean
    is Number -> ReadableType.Number
    is String -> ReadableType.String
    is ReadableMap -> ReadableType.Map
    is ReadableArray -> ReadableType.Array
    else -> throw IllegalArgumentException("Not a bridge value: ${value.javaClass.name}")
}

/** Plain Java form of a bridge value: maps to HashMap, arrays to ArrayList. */
internal fun toPlain(value: Any?): Any? = when (value) {
    is ReadableMap -> value.toHashMap()
    is ReadableArray -> value.toArrayList()
    else -> value
}

/** A JavaScript object over a Java map; every number is kept as a Double, as JavaScript has one number type. */
open class WritableNativeMap : WritableMap {
    private val values = LinkedHashMap<String, Any?>()

    private fun value(name: String): Any? {
        // A missing key throws NoSuchElementException in this stub; React Native's map throws its
        // own NoSuchKeyException.
        if (!values.containsKey(name)) throw NoSuchElementException("No key '$name' in the map")
        return values[name]
    }

    override fun hasKey(name: String) = values.containsKey(name)
    override fun getType(name: String) = typeOf(value(name))
    override fun getBoolean(name: String) = value(name) as Boolean
    override fun getDouble(name: String) = (value(name) as Number).toDouble()
    override fun getString(name: String) = value(name) as String?
    override fun getMap(name: String) = value(name) as ReadableMap?
    override fun getArray(name: String) = value(name) as ReadableArray?

    override fun keySetIterator(): ReadableMapKeySetIterator = object : ReadableMapKeySetIterator {
        private val keys = values.keys.toList().iterator()
        override fun hasNextKey() = keys.hasNext()
        override fun nextKey() = keys.next()
    }

    override fun toHashMap(): HashMap<String, Any?> = values.mapValuesTo(HashMap()) { toPlain(it.value) }

    override fun putNull(key: String) { values[key] = null }
    override fun putBoolean(key: String, value: Boolean) { values[key] = value }
    override fun putDouble(key: String, value: Double) { values[key] = value }
    override fun putInt(key: String, value: Int) { values[key] = value.toDouble() }
    override fun putString(key: String, value: String?) { values[key] = value }
    /**
     * This stub stores the given map object itself and accepts any ReadableMap, so later writes to
     * that map show through here; React Native's WritableNativeMap accepts only its native maps.
     */
    override fun putMap(key: String, value: ReadableMap?) { values[key] = value }
    override fun putArray(key: String, value: ReadableArray?) { values[key] = value }

    override fun equals(other: Any?) = other is WritableNativeMap && other.values == values
    override fun hashCode() = values.hashCode()
    override fun toString() = values.toString()
}

/** A JavaScript array over a Java list; every number is kept as a Double. */
open class WritableNativeArray : WritableArray {
    private val values = ArrayList<Any?>()

    override fun size() = values.size
    override fun getType(index: Int) = typeOf(values[index])
    override fun getBoolean(index: Int) = values[index] as Boolean
    override fun getDouble(index: Int) = (values[index] as Number).toDouble()
    override fun getString(index: Int) = values[index] as String?
    override fun getMap(index: Int) = values[index] as ReadableMap?
    override fun getArray(index: Int) = values[index] as ReadableArray?
    override fun toArrayList(): ArrayList<Any?> = values.mapTo(ArrayList()) { toPlain(it) }

    override fun pushMap(value: ReadableMap?) { values += value }

    override fun equals(other: Any?) = other is WritableNativeArray && other.values == values
    override fun hashCode() = values.hashCode()
    override fun toString() = values.toString()
}
