package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.common.cache.RxCache
import com.belteto.belteto.common.enums.UsernameOrigin
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseObservableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Observable
import kotlin.Triple
import java.util.concurrent.TimeUnit

class GetMultipleUsersUsernameInteractor(private val repository: UserRepository) :
    BaseObservableInteractor<Triple<UsernameOrigin, String, String>, InteractorParams>() {

    override fun buildUseCaseObservable(params: InteractorParams): Observable<Triple<UsernameOrigin, String, String>> {
        // Unchecked cast; element types are not verified.
        val usersIds = params.getObject("users.ids") as List<String>?
        // Cached usernames are emitted directly; on a miss they are fetched remotely and cached for 10 minutes
        return RxCache.getMultipleEntries<String>(usersIds)
            .flatMap { (key, value) ->
                value.takeIf { it.isPresent }
                    ?.let { Observable.just(Triple(UsernameOrigin.CACHE, key, it.get())) }
                    ?: repository.getUsersUsername(listOf(key))
                        .map { (userId, username) ->
                            RxCache.addEntry(userId, username, 10, TimeUnit.MINUTES)
                            // On a cache miss the remote lookup is made for the missing key only,
                            // so each user is emitted once, either from cache or remotely.
                            Triple(UsernameOrigin.REMOTE, userId, username)
                        }
            }
    }
}
