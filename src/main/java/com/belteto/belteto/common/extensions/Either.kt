package com.belteto.belteto.common.extensions

/**
 * Holds either a [Left] value or a [Right] value.
 */

sealed class Either<out L, out R>
