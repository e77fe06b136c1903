/*
 * Returns a Maybe meaning no cached user, with the same (false, null) shape CachedUserCallable
 * uses.
 */
package com.belteto.belteto.domain.repositories.user

import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.Maybe

import java.util.concurrent.Callable

internal object EmptyCachedUserCallable : Callable<Maybe<Pair<Boolean, UserModel?>>> {
    override fun call(): Maybe<Pair<Boolean, UserModel?>> {
        return Maybe.create(EmptyCachedUserSubscriber)
    }
}
