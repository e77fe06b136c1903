/*
 * Searches users by a query string through the find repository and turns each returned item into a
 * DiscoverUserModel with its last argument false, emitting one ArrayList for each repository
 * emission.
 */
package com.belteto.belteto.mvp.model.interactors.find

import com.belteto.belteto.domain.repositories.find.FindRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseObservableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class FindUserByUsernameInteractor(private val repository: FindRepository) : BaseObservableInteractor<ArrayList<DiscoverUserModel>, InteractorParams>() {

    override fun buildUseCaseObservable(params: InteractorParams): Observable<ArrayList<DiscoverUserModel>> {
        return repository.findUserOnFirebase(params.getString("query"))
                .observeOn(Schedulers.computation())
                .map {
                    // A new list is built for each emission, so lists already handed out are never
                    // changed; an empty repository result gives an empty list, not a missing
                    // emission.
                    val users = arrayListOf<DiscoverUserModel>()
                    it.forEach {
                        users.add(DiscoverUserModel(it.uid, it.username, it.userImage, false))
                    }
                    return@map users
                }
    }

}
