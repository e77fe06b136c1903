package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Flowable
import io.reactivex.rxkotlin.combineLatest

class ObserveCurrentUserLikesInteractor(private val repository: UserRepository)
    : BaseFlowableInteractor<ArrayList<String>, InteractorParams?>() {

    override fun buildUseCaseFlowable(params: InteractorParams?): Flowable<ArrayList<String>> {
        // combineLatest emits a merged list whenever either stream emits, using the latest item of
        // the other. Story ids come before series ids in the merged list.
        return   repository.observeUserLikes()
            .combineLatest(repository.observeUserLikedSeries())
            .map { (stories, series) ->  ArrayList(stories + series) }
    }
}
