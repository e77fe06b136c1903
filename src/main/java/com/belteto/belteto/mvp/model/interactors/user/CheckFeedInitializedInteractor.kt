/*
 * Passes on the user repository's Maybe of a String and Boolean pair about whether the current
 * user's feed is initialized, without using the params.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe
import kotlin.Pair

class CheckFeedInitializedInteractor(private val userRepository: UserRepository)
    : BaseMaybeInteractor<Pair<String, Boolean>, InteractorParams>() {

    /**
     * The params are non-null in the signature even though nothing is read from them.
     */
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Pair<String, Boolean>> {
        return userRepository.isFeedInitializedForCurrentUser()
    }
}
