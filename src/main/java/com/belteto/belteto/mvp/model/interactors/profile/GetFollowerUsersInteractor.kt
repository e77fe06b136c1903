/*
 * Loads one page of the users who follow a given user, scoped by a contest id, as an Observable
 * from the user repository.
 */
package com.belteto.belteto.mvp.model.interactors.profile

import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseObservableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Observable

class GetFollowerUsersInteractor(val repository: UserRepository)
    : BaseObservableInteractor<List<UserModel>, InteractorParams>() {

    /**
     * Paging is keyed by the last user name already shown, and all three strings are passed to the
     * repository unchanged.
     */
    override fun buildUseCaseObservable(params: InteractorParams): Observable<List<UserModel>> {
        return repository.getFollowerUsers(params.getString("user.id"),
                                           params.getString("contest.id"),
                                           params.getString("last.observed.user.name"))
    }
}
