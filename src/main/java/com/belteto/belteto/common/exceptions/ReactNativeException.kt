package com.belteto.belteto.common.exceptions

/**
 * Exception that only passes the given message on to the base Exception.
 */
class ReactNativeException(message: String) : Exception(message)
