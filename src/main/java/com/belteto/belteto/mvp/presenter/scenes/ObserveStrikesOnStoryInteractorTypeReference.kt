/*
 * Kodein type token that captures ObserveStrikesOnStoryInteractor through its superclass signature
 * for dependency lookup.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.feed.ObserveStrikesOnStoryInteractor

import org.kodein.di.TypeReference

class ObserveStrikesOnStoryInteractorTypeReference : TypeReference<ObserveStrikesOnStoryInteractor>()
