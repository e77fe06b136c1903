/*
 * Ignores the Unit it receives and returns the UserModel captured at construction.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.functions.Function
import kotlin.Unit

class AnonymousSignInUserMapper(private val user: UserModel) : Function<Unit, UserModel> {
  override fun apply(it: Unit) = user
}
