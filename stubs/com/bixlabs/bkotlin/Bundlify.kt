// Stand-in for com.bixlabs.bkotlin (not served): Bundlify and the bundle builders, written from the app's callers.
package com.bixlabs.bkotlin

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Fills a [Bundle] one key at a time: `Bundlify().put("a", 1).put("b", story).bundle`,
 * `Bundlify().apply { put(...) }.bundle`, `Bundlify { "a" argTo 1 }.bundle` or
 * `Bundlify.with { put(...) }.bundle`.
 */
class Bundlify() {

    /** A Bundlify filled by [block]: `Bundlify { put("a", 1) }.bundle`. */
    constructor(block: Bundlify.() -> Unit) : this() {
        block()
    }

    /** The Bundle filled so far. */
    @get:JvmName("bundle")
    val bundle: Bundle = Bundle()

    /** Same as [bundle]. */
    fun getBundle(): Bundle = bundle

    /**
     * Stores [value] under [key] with the Bundle call its runtime type needs (String, numbers,
     * Boolean, Bundle, Parcelable, lists and arrays of those, Serializable). Null is stored as a
     * null entry.
     */
    fun put(key: String, value: Any?): Bundlify {
        putValue(bundle, key, value)
        return this
    }

    /** `"key" argTo value` is [put]. */
    infix fun String.argTo(value: Any?) {
        put(this, value)
    }

    /** Receiver of [com.bixlabs.bkotlin.bundle]: `"key" to value` stores the value. */
    class Builder internal constructor(internal val target: Bundlify) {
        infix fun String.to(value: Any?) {
            target.put(this, value)
        }
    }

    companion object {
        fun with(block: Bundlify.() -> Unit): Bundlify = Bundlify().apply(block)
    }
}

/** `bundlify { put("a", 1) }`: the filled Bundle. */
fun bundlify(block: Bundlify.() -> Unit): Bundle = Bundlify().apply(block).bundle

/** `bundle { "a" to 1 }`: the filled Bundle. */
fun bundle(block: Bundlify.Builder.() -> Unit): Bundle = Bundlify().also { Bundlify.Builder(it).block() }.bundle

@Suppress("UNCHECKED_CAST")
private fun putValue(bundle: Bundle, key: String, value: Any?) {
    when (value) {
        null -> bundle.putString(key, null)
        is String -> bundle.putString(key, value)
        is CharSequence -> bundle.putCharSequence(key, value)
        is Int -> bundle.putInt(key, value)
        is Long -> bundle.putLong(key, value)
        is Boolean -> bundle.putBoolean(key, value)
        is Double -> bundle.putDouble(key, value)
        is Float -> bundle.putFloat(key, value)
        is Short -> bundle.putShort(key, value)
        is Byte -> bundle.putByte(key, value)
        is Char -> bundle.putChar(key, value)
        is Bundle -> bundle.putBundle(key, value)
        is Bundlify -> bundle.putBundle(key, value.bundle)
        is Parcelable -> bundle.putParcelable(key, value)
        is IntArray -> bundle.putIntArray(key, value)
        is LongArray -> bundle.putLongArray(key, value)
        is BooleanArray -> bundle.putBooleanArray(key, value)
        is DoubleArray -> bundle.putDoubleArray(key, value)
        is FloatArray -> bundle.putFloatArray(key, value)
        is ShortArray -> bundle.putShortArray(key, value)
        is ByteArray -> bundle.putByteArray(key, value)
        is CharArray -> bundle.putCharArray(key, value)
        is Array<*> -> when {
            value.all { it is String } -> bundle.putStringArray(key, value as Array<String>)
            value.all { it is Parcelable } -> bundle.putParcelableArray(key, value as Array<Parcelable>)
            value.all { it is CharSequence } -> bundle.putCharSequenceArray(key, value as Array<CharSequence>)
            else -> bundle.putSerializable(key, value)
        }
        is Collection<*> -> when {
            value.all { it is String } -> bundle.putStringArrayList(key, ArrayList(value as Collection<String>))
            value.all { it is Int } -> bundle.putIntegerArrayList(key, ArrayList(value as Collection<Int>))
            value.all { it is Parcelable } -> bundle.putParcelableArrayList(key, ArrayList(value as Collection<Parcelable>))
            value.all { it is CharSequence } -> bundle.putCharSequenceArrayList(key, ArrayList(value as Collection<CharSequence>))
            value is Serializable -> bundle.putSerializable(key, value)
            else -> throw IllegalArgumentException("Cannot put a ${value.javaClass.name} in a Bundle (key \"$key\")")
        }
        is Serializable -> bundle.putSerializable(key, value)
        else -> throw IllegalArgumentException("Cannot put a ${value.javaClass.name} in a Bundle (key \"$key\")")
    }
}
