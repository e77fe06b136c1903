/*
 * Pairs email and password strings, each defaulting to empty when not given.
 */
package com.belteto.belteto.remote.models

data class LoginRequestApiModel(
    val email: String = "",
    val password: String = "")
