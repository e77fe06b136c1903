/*
 * Maps a string-and-flag pair into a triple of the stored user, the stored created flag and the
 * incoming pair's second value. The incoming string is dropped.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.functions.Function

internal class UserCreatedTripleFunction(
    private val user: UserModel,
    private val created: Boolean
) : Function<Pair<String, Boolean>, Triple<UserModel, Boolean, Boolean>> {
    override fun apply(it: Pair<String, Boolean>): Triple<UserModel, Boolean, Boolean> {
        return Triple(this.user, this.created, it.second)
    }
}
