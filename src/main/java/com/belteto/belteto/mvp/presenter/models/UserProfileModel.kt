/*
 * Holds a user and their strike count as text, which defaults to "0".
 */
package com.belteto.belteto.mvp.presenter.models

import com.belteto.belteto.domain.models.user.UserModel

@Deprecated("Used by the old native profile.")
data class UserProfileModel(val user: UserModel?, val strikesCount: String = "0")
