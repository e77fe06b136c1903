/*
 * Wraps the repository's follows query as a Maybe interactor; the params argument is never read,
 * so callers may pass null and still get the repository's list of string pairs.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe

class GetUserFollowsInteractor(
    private val repository: UserRepository
) : BaseMaybeInteractor<List<Pair<String, String>>, InteractorParams?>() {

    override fun buildUseCaseMaybe(params: InteractorParams?): Maybe<List<Pair<String, String>>> {
        return repository.getUserFollows()
    }
}
