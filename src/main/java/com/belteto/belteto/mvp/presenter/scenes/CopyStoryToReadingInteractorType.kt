/*
 * Subclasses Kodein's TypeReference so the CopyStoryToReadingInteractor type is kept for
 * injection.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.story.CopyStoryToReadingInteractor

import org.kodein.di.TypeReference

class CopyStoryToReadingInteractorType
    : TypeReference<CopyStoryToReadingInteractor>()
