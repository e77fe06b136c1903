/*
 * Carries one user image string in the property named userimage.
 */
package com.belteto.belteto.remote.models

data class UserImageUpdateRequestApiModel(
    val userimage: String
)
