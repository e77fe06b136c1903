/*
 * Ignores its Boolean input and returns a pair of the user and created flag captured at
 * construction.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.functions.Function

internal class UserCategoriesPairMapper(private val user:UserModel, private val created:Boolean):Function<Boolean,Pair<UserModel,Boolean>>{
    override fun apply(it: Boolean): Pair<UserModel, Boolean> {
        return Pair(user,created)
    }
}
