/*
 * Adds a strike to the story named by the "story.id" param, delegating entirely to the
 * repository's addStrikeToStory and exposing its Completable for the base interactor to run.
 */
package com.belteto.belteto.mvp.model.interactors.story

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Completable

class AddStrikeToStoryInteractor(private val repository: StoryRepository) :
    BaseCompletableInteractor<InteractorParams>() {
    override fun buildUseCaseCompletable(params: InteractorParams): Completable =
        repository.addStrikeToStory(params.getString("story.id"))
}
