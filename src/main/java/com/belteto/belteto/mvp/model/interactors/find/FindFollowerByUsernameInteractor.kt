/*
 * Fetches followers that match a query, scoped to one user id, and turns each repository result
 * into a DiscoverUserModel with its last argument false. Each repository emission becomes one
 * ArrayList.
 */
package com.belteto.belteto.mvp.model.interactors.find

import com.belteto.belteto.domain.repositories.find.FindRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseObservableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class FindFollowerByUsernameInteractor(private val repository: FindRepository) : BaseObservableInteractor<ArrayList<DiscoverUserModel>, InteractorParams>() {

    override fun buildUseCaseObservable(params: InteractorParams): Observable<ArrayList<DiscoverUserModel>> {
        return repository.findFollowersOnFirebase(params.getString("query"), params.getString("user.id"))
                .observeOn(Schedulers.computation())
                .map {
                    val users = arrayListOf<DiscoverUserModel>()
                    it.forEach {
                        users.add(DiscoverUserModel(it.uid, it.username, it.userImage, false))
                    }
                    return@map users
                }
    }

}
