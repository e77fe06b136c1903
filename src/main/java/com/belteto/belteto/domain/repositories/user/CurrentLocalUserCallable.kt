/*
 * Wraps the process-wide current user in a Maybe, which reads it at subscription time.
 */
package com.belteto.belteto.domain.repositories.user

import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.Maybe

import java.util.concurrent.Callable

internal object CurrentLocalUserCallable : Callable<Maybe<UserModel>> {
    override fun call(): Maybe<UserModel> {
        return Maybe.create(CurrentLocalUserSubscriber)
    }
}
