/*
 * Captures ObserveViewsOnStoryInteractor as a runtime type token for a Kodein lookup by type.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.feed.ObserveViewsOnStoryInteractor

import org.kodein.di.TypeReference

class ObserveViewsOnStoryInteractorRef : TypeReference<ObserveViewsOnStoryInteractor>()
