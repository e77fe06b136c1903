/*
 * Kodein TypeReference subclass keeping the UpdateLastReadTimeOfStoryInteractor type for
 * injection.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.story.UpdateLastReadTimeOfStoryInteractor

import org.kodein.di.TypeReference

class UpdateLastReadTimeOfStoryInteractorType
    : TypeReference<UpdateLastReadTimeOfStoryInteractor>()
