/*
 * Supplies Kodein with a SaveLatestReadSeriesStoryInteractor, built from the untagged
 * StoryRepository.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.mvp.model.interactors.series.SaveLatestReadSeriesStoryInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress(
    "ClassName",
    "RemoveExplicitTypeArguments",
    "unused",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN"
)
internal object SaveLatestReadSeriesStoryInteractorProvider : (NoArgBindingKodein<*>) -> SaveLatestReadSeriesStoryInteractor {
    /**
     * If no StoryRepository is bound without a tag, the lookup throws before the constructor runs.
     */
    override operator fun invoke(ctx: NoArgBindingKodein<*>): SaveLatestReadSeriesStoryInteractor {
        // A null tag selects the untagged StoryRepository binding.
        val storyRepository = ctx.dkodein.Instance(
            TT<StoryRepository>(
                SaveLatestReadSeriesStoryInteractorStoryRepositoryType()
            ),
            null
        )
        // A new interactor is created per call; the provider itself caches nothing.
        return SaveLatestReadSeriesStoryInteractor(
            storyRepository
        )
    }
}
