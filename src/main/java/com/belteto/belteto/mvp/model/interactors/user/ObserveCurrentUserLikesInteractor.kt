package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Flowable
import io.reactivex.rxkotlin.zipWith

class ObserveCurrentUserLikesInteractor(private val repository: UserRepository)
    : BaseFlowableInteractor<ArrayList<String>, InteractorParams?>() {

    override fun buildUseCaseFlowable(params: InteractorParams?): Flowable<ArrayList<String>> {
        // zipWith pairs emissions one to one, so a merged list appears only when both streams have
        // emitted their next item. Story ids come before series ids in the merged list.
        return   repository.observeUserLikes()
            .zipWith(repository.observeUserLikedSeries())
            .map { (stories, series) ->  ArrayList(stories + series) }
    }
}
