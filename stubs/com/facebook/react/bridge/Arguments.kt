// Stand-in for React Native's Arguments (not served): makes bridge maps and arrays and turns a map into a Bundle.
package com.facebook.react.bridge

import android.os.Bundle

object Arguments {
    @JvmStatic fun createMap(): WritableMap = WritableNativeMap()

    /** Numbers become doubles, nested maps Bundles, arrays ArrayLists (of Bundles for maps); null in, null out. */
    @JvmStatic fun toBundle(readableMap: ReadableMap?): Bundle? {
        readableMap ?: return null
        val bundle = Bundle()
        val keys = readableMap.keySetIterator()
        while (keys.hasNextKey()) {
            val key = keys.nextKey()
            when (readableMap.getType(key)) {
                ReadableType.Null -> bundle.putString(key, null)
                ReadableType.Boolean -> bundle.putBoolean(key, readableMap.getBoolean(key))
                ReadableType.Number -> bundle.putDouble(key, readableMap.getDouble(key))
                ReadableType.String -> bundle.putString(key, readableMap.getString(key))
                ReadableType.Map -> bundle.putBundle(key, toBundle(readableMap.getMap(key)))
                ReadableType.Array -> bundle.putSerializable(key, toList(readableMap.getArray(key)))
            }
        }
        return bundle
    }

    private fun toList(array: ReadableArray?): ArrayList<Any?>? {
        array ?: return null
        return (0 until array.size()).mapTo(ArrayList()) { i ->
            when (array.getType(i)) {
                ReadableType.Null -> null
                ReadableType.Boolean -> array.getBoolean(i)
                ReadableType.Number -> array.getDouble(i)
                ReadableType.String -> array.getString(i)
                ReadableType.Map -> toBundle(array.getMap(i))
                ReadableType.Array -> toList(array.getArray(i))
            }
        }
    }
}
