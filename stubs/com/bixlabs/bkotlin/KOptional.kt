// Stand-in for com.bixlabs.bkotlin (not served): KOptional, a value that may be absent, written from the app's callers.
package com.bixlabs.bkotlin

class KOptional<out T> private constructor(private val value: T?) {

    val isPresent: Boolean
        get() = value != null

    /** The value; throws [NoSuchElementException] when it is absent (check [isPresent] first). */
    fun get(): T & Any = value ?: throw NoSuchElementException("No value present")

    override fun equals(other: Any?): Boolean = other is KOptional<*> && other.value == value

    override fun hashCode(): Int = value?.hashCode() ?: 0

    override fun toString(): String = if (value != null) "KOptional[$value]" else "KOptional.empty"

    companion object {
        fun <T> of(value: T & Any): KOptional<T> = KOptional(value)

        fun <T> ofNullable(value: T?): KOptional<T> = KOptional(value)

        fun <T> empty(): KOptional<T> = KOptional(null)
    }
}
