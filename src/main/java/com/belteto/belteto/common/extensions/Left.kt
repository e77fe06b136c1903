/*
 * Failure side of Either; its Nothing right type fits any Either.
 */
package com.belteto.belteto.common.extensions

data class Left<out T>(val value: T) : Either<T, Nothing>()
