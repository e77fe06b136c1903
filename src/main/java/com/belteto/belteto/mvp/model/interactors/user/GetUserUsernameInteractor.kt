/*
 * Resolves a username for the "user.id" param by checking RxCache first and falling back to the
 * repository, pairing the result with a UsernameOrigin that records which source supplied it.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.common.cache.RxCache
import com.belteto.belteto.common.enums.UsernameOrigin
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class GetUserUsernameInteractor(
    val repository: UserRepository
) : BaseMaybeInteractor<Pair<UsernameOrigin, String>, InteractorParams>() {


    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Pair<UsernameOrigin, String>> {
        val id = params.getString("user.id")

        // The cache lookup emits an optional; after moving to the io scheduler, a present value is
        // emitted as CACHE without calling the repository.
        return RxCache.getEntry<String>(id)
            .observeOn(Schedulers.io())
            .flatMap {
                if (it.isPresent) {
                    Maybe.just(Pair(UsernameOrigin.CACHE, it.get()))
                } else {
                    // On a miss, the fetched username is cached under the same id with a 10-minute
                    // keepAlive before being emitted as REMOTE, so a repeat call can take the
                    // CACHE branch; if the repository completes empty, map never runs and nothing
                    // is cached.
                    repository
                        .getUserUsername(id)
                        .map { username ->
                            RxCache.addEntry(
                                key = id,
                                value = username,
                                keepAlive = 10,
                                timeUnit = TimeUnit.MINUTES
                            )
                            Pair(UsernameOrigin.REMOTE, username)
                        }
                }
            }

    }
}
