/*
 * Holds a registration response status, mutable and empty until set.
 */
package com.belteto.belteto.remote.models

data class RegisterResponseApiModel(
    var status: String = ""
)
