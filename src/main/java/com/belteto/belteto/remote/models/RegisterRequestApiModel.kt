/*
 * Holds registration request fields; every field defaults to empty, so callers may set any subset.
 */
package com.belteto.belteto.remote.models

import java.util.ArrayList

data class RegisterRequestApiModel(
    val email: String = "",
    val username: String = "",
    val uid: String = "",
    val provider: String = "",
    val categories: ArrayList<String> = ArrayList(),
    val follows: ArrayList<String> = ArrayList(),
    val password: String = ""
)
