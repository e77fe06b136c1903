/*
 * Wraps a domain UserModel as the only property of this request.
 */
package com.belteto.belteto.remote.models

import com.belteto.belteto.domain.models.user.UserModel

data class UserSignedUpRequestApiModel(
    val user: UserModel
)
