/*
 * Models a value that is either present, in Some, or absent, as None.
 */
package com.belteto.belteto.common.rx

sealed class Optional<out T> {
    class Some<out T : Any>(val element: T) : Optional<T>()
    object None : Optional<Nothing>()
}
