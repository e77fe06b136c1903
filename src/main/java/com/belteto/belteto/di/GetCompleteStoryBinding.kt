/*
 * Assembles a GetCompleteStoryInteractor from two repositories, story and votes, each resolved
 * from the container before the constructor runs.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.analytics.GetCompleteStoryInteractor
import org.jetbrains.annotations.NotNull
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress("ClassName")
 internal object GetCompleteStoryBinding : (NoArgBindingKodein<*>) -> GetCompleteStoryInteractor {
    /**
     * The star-projected receiver lets this function serve a binding whose context type is not
     * fixed.
     */
    override fun invoke(@NotNull receiver: NoArgBindingKodein<*>): GetCompleteStoryInteractor {
       val storyRepository = receiver.dkodein.Instance(TT(GetCompleteStoryStoryRepositoryRef()), null)
       val votesRepository = receiver.dkodein.Instance(TT(GetCompleteStoryVotesRepositoryRef()), null)
       // Arguments are positional, so the story repository must stay first and the votes
       // repository second.
       return GetCompleteStoryInteractor(storyRepository, votesRepository)
    }
 }
