package com.belteto.belteto.common.extensions

/**
 * Null checks that can be called on any value, including a nullable receiver.
 */
fun Any?.isNotNull(): Boolean = this != null

fun Any?.isNull(): Boolean = this == null
