/*
 * Chains Either results: map and flatMap act only on a Right and pass a Left through unchanged, so
 * the first Left ends a chain; fold reduces either side to one value.
 */
package com.belteto.belteto.common.extensions

fun <L, R, T> Either<L, R>.fold(left: (L) -> T, right: (R) -> T): T =
        when (this) {
            is Left -> left(value)
            is Right -> right(value)
        }


fun <L, R, T> Either<L, R>.map(f: (R) -> (T)): Either<L, T> {
    return when (this) {
        is Left -> this
        is Right -> Right(f(value))
    }
}


fun <L, R, T> Either<L, R>.flatMap(f: (R) -> Either<L, T>): Either<L, T> =
        when (this) {
            is Left -> this
            is Right -> f(value)
        }
