/*
 * Holds an integer status plus nullable code and message, all mutable.
 */
package com.belteto.belteto.remote.models

data class ErrorResponseApiModel(
    var status: Int,
    var code: String?,
    var message: String?
)
