/*
 * Fetches one page of the users a given user subscribes to, as a Maybe from the user repository.
 */
package com.belteto.belteto.mvp.model.interactors.profile

import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class GetSubscribedUsersInteractor(val repository: UserRepository)
    : BaseMaybeInteractor<List<UserModel>, InteractorParams>() {

    /**
     * The last observed user name is passed as the paging cursor alongside the user id.
     */
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<List<UserModel>> {
        return repository.getSubscribedUsers(params.getString("user.id"),
                                             params.getString("last.observed.user.name"))
    }
}
