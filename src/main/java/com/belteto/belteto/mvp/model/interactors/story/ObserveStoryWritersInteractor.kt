/*
 * Returns the repository's live stream of writers on a story for the id under "story.id", each
 * emission a map from string key to Boolean, without any transformation.
 */
package com.belteto.belteto.mvp.model.interactors.story

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseObservableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Observable

import java.util.HashMap

class ObserveStoryWritersInteractor(private val repository: StoryRepository) :
    BaseObservableInteractor<HashMap<String, Boolean>, InteractorParams>() {

    override fun buildUseCaseObservable(params: InteractorParams): Observable<HashMap<String, Boolean>> {
        val storyId = params.getString("story.id")
        return repository.observeWritersOnStory(storyId)
    }
}
