/*
 * Holds a user's two-factor flag and phone number, disabled by default.
 */
package com.belteto.belteto.remote.models

data class TwoFactorAauthenticationInfoResponseApiModel(
        val userId: String = "",
        val enabled2FA: Boolean = false,
        val phoneNumber: String = ""
)
