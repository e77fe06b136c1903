/*
 * Pairs each incoming UserModel with the created flag given at construction, keeping the upstream
 * user rather than a stored one.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.functions.Function
import kotlin.Pair

class GenericSignupUserPairMapper(private val created: Boolean) :
      Function<UserModel, Pair<UserModel, Boolean>> {
      override fun apply(it: UserModel): Pair<UserModel, Boolean> {
          return Pair(it, created)
      }
  }
