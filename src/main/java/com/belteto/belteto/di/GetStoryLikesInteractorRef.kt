/*
 * Captures GetStoryLikesInteractor as a runtime type token for a Kodein lookup.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.story.GetStoryLikesInteractor

import org.kodein.di.TypeReference

class GetStoryLikesInteractorRef : TypeReference<GetStoryLikesInteractor>()
