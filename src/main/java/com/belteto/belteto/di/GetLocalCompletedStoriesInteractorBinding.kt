/*
 * Supplies a Kodein binding that builds a new GetLocalCompletedStoriesInteractor each time it is
 * invoked.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.story.GetLocalCompletedStoriesInteractor

import org.kodein.di.bindings.NoArgBindingKodein

internal object GetLocalCompletedStoriesInteractorBinding : (NoArgBindingKodein<*>) -> GetLocalCompletedStoriesInteractor {
    override fun invoke(bindingKodein: NoArgBindingKodein<*>): GetLocalCompletedStoriesInteractor {
        // The binding context goes unused because the constructor takes no arguments.
        return GetLocalCompletedStoriesInteractor()
    }
}
