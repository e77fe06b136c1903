/*
 * Wraps an already-known user and created flag as a Single source that emits the pair on every
 * subscription. GenericSignupInitializeFeed uses it when no remote request is needed.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class GenericSignupEmitter(private val user: UserModel,
                                   private val created: Boolean) : SingleOnSubscribe<Pair<UserModel, Boolean>> {
    override fun subscribe(emitter: SingleEmitter<Pair<UserModel, Boolean>>) {
        emitter.onSuccess(Pair(user, created))
    }
}
