/*
 * Converts React Native bridge maps and arrays into org.json objects or plain Kotlin maps and
 * lists. toMap, toObject and toList call each other to walk nested data. Each bridge number
 * arrives as a double and becomes an Int when it is a whole number within Int range. A value of an
 * unlisted type stops the walk with IllegalArgumentException.
 */
package com.belteto.belteto.common.extensions

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableMapKeySetIterator
import com.facebook.react.bridge.ReadableType
import org.json.JSONArray
import org.json.JSONObject

fun ReadableMap.toJSONObject(): JSONObject = JSONObject(toHashMap())

/**
 * Returns null when the key is absent.
 */
fun ReadableMap.getMapAsJSONObject(key: String): JSONObject? {
    return if (hasKey(key)) {
        // A null map returns null.
        getMap(key)?.toHashMap()?.let { map -> JSONObject(map) }
    } else null
}

/**
 * Returns null when the key is absent.
 */
fun ReadableMap.getArrayAsJSONArray(key: String): JSONArray? {
    return if (hasKey(key)) {
        getArray(key)?.toArrayList().let { list  ->
            JSONArray(list)
        }
    } else null
}

/**
 * An empty map returns null rather than an empty map, so a nested empty map becomes a null value.
 */
fun ReadableMap.toMap(): Map<String, Any?>? {
    val iterator: ReadableMapKeySetIterator = keySetIterator()
    if (!iterator.hasNextKey()) return null
    val map: MutableMap<String, Any?> = HashMap()
    while (iterator.hasNextKey()) {
        val key = iterator.nextKey()
        map[key] = toObject(key)
    }
    return map
}

@Throws(IllegalArgumentException::class)
fun ReadableMap.toObject(key: String): Any? {
    return when (getType(key)) {
        // A null value is returned as null.
        ReadableType.Null -> null
        ReadableType.Boolean -> getBoolean(key)
        // 3.0 becomes Int 3 and 3.5 stays Double; 3e10 saturates toInt, fails the comparison and
        // stays Double.
        ReadableType.Number -> {
            val doubleValue = getDouble(key)
            val intValue = doubleValue.toInt()
            if (doubleValue == (intValue).toDouble()) intValue else doubleValue
        }
        ReadableType.String -> getString(key)
        ReadableType.Map -> (getMap(key))?.toMap()
        ReadableType.Array -> getArray(key)?.toList()
        else -> throw IllegalArgumentException("ReadableMap: Could not convert object with key: $key.")
    }
}

@Throws(IllegalArgumentException::class)
fun ReadableArray.toList(): List<Any?> {
    // Presized to the array's size; elements keep their index order.
    val list: MutableList<Any?> = ArrayList(size())
    for (i in 0 until size()) {
        when (getType(i)) {
            // A null element is stored as null.
            ReadableType.Null -> list.add(null)
            ReadableType.Boolean -> list.add(getBoolean(i))
            ReadableType.Number -> {
                val doubleValue = getDouble(i)
                val intValue = doubleValue.toInt()
                list.add(if (doubleValue == (intValue).toDouble()) intValue else doubleValue)
            }
            ReadableType.String -> list.add(getString(i))
            ReadableType.Map -> list.add((getMap(i))?.toMap())
            ReadableType.Array -> list.add(getArray(i)?.toList())
            else -> throw IllegalArgumentException("ReadableArray: Could not convert object with index: $i.")
        }
    }
    return list
}
