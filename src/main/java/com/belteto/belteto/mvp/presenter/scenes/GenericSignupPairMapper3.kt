/*
 * Discards its Boolean input and yields a new pair of the stored user and stored created flag.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.functions.Function
import kotlin.Pair

class GenericSignupPairMapper3(private val user: UserModel, private val created: Boolean) :
      Function<Boolean, Pair<UserModel, Boolean>> {
      override fun apply(it: Boolean): Pair<UserModel, Boolean> = Pair(user, created)
  }
