package com.belteto.belteto.common.exceptions

/**
 * Signals that there is no network, and its message getter always returns the same fixed text.
 */
class NoNetworkException : Exception() {

    override val message: String?
        get() = "No network connection is currently available!"
}
