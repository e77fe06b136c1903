/*
 * Success side of Either; its Nothing left type fits any Either.
 */
package com.belteto.belteto.common.extensions

data class Right<out T>(val value: T) : Either<Nothing, T>()
