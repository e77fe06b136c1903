/*
 * Ignores the incoming pair of Booleans and returns the UserModel given at construction, whatever
 * their values.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.functions.Function
import kotlin.Pair

class AnonymousSignInUserSelector(private val user: UserModel) :
  Function<Pair<Boolean, Boolean>, UserModel> {
  override fun apply(it: Pair<Boolean, Boolean>) = user
}
