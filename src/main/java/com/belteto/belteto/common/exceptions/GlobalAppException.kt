package com.belteto.belteto.common.exceptions

/**
 * Application-wide exception with message, cause and a code
 */

data class GlobalAppException(
    var code: Int = 0,
    var message: String = "",
    var cause: Throwable
)
