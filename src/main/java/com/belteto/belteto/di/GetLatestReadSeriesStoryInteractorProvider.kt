/*
 * Supplies Kodein with a GetLatestReadSeriesStoryInteractor: invoke looks up the untagged
 * FeedRepository through a type token and hands it to the interactor's constructor, keeping no
 * state between calls.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.feed.FeedRepository
import com.belteto.belteto.mvp.model.interactors.series.GetLatestReadSeriesStoryInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress(
    "ClassName",
    "RemoveExplicitTypeArguments",
    "unused",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN"
)
internal object GetLatestReadSeriesStoryInteractorProvider : (NoArgBindingKodein<*>) -> GetLatestReadSeriesStoryInteractor {
    override operator fun invoke(ctx: NoArgBindingKodein<*>): GetLatestReadSeriesStoryInteractor {
        // A null tag selects the untagged FeedRepository binding.
        val feedRepository = ctx.dkodein.Instance(
            TT<FeedRepository>(
                GetLatestReadSeriesStoryInteractorFeedRepositoryType()
            ),
            null
        )
        // Every call builds a new interactor, so whether one instance is reused depends on how the
        // binding calls this provider.
        return GetLatestReadSeriesStoryInteractor(
            feedRepository
        )
    }
}
