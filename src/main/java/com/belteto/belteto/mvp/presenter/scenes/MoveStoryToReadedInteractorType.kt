/*
 * Subclasses Kodein's TypeReference so the MoveStoryToReadedInteractor type is kept for injection.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.story.MoveStoryToReadedInteractor

import org.kodein.di.TypeReference

class MoveStoryToReadedInteractorType
    : TypeReference<MoveStoryToReadedInteractor>()
