/*
 * Ignores the Boolean it receives and returns a pair of the user and created flag captured at
 * construction.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.functions.Function
import kotlin.Pair

class GenericSignupPairMapper1(private val user: UserModel, private val created: Boolean) :
      Function<Boolean, Pair<UserModel, Boolean>> {
      override fun apply(it: Boolean): Pair<UserModel, Boolean> {
          return Pair(user, created)
      }
  }
