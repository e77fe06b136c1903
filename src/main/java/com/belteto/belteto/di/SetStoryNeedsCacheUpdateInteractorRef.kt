/*
 * Captures SetStoryNeedsCacheUpdateInteractor as a runtime type token so Kodein can resolve it by
 * type.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.write.SetStoryNeedsCacheUpdateInteractor

import org.kodein.di.TypeReference

class SetStoryNeedsCacheUpdateInteractorRef : TypeReference<SetStoryNeedsCacheUpdateInteractor>()
