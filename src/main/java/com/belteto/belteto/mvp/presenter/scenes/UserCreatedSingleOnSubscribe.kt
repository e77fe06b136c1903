/*
 * Emits the stored user and created flag as a pair once for each subscriber, so a Single can be
 * built from values that are already known.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class UserCreatedSingleOnSubscribe(
    private val user: UserModel,
    private val created: Boolean
) : SingleOnSubscribe<Pair<UserModel, Boolean>> {
    override fun subscribe(emitter: SingleEmitter<Pair<UserModel, Boolean>>) {
        return emitter.onSuccess(Pair(this.user, this.created))
    }
}
