/*
 * Holds an email and phone number, each optional through a default.
 */
package com.belteto.belteto.remote.models

data class Get2FAInfoApiModel(
    val email: String = "",
    val phoneNumber: String = ""
)
