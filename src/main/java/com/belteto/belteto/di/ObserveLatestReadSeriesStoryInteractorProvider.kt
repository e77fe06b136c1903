/*
 * Supplies Kodein with an ObserveLatestReadSeriesStoryInteractor built on the untagged
 * FeedRepository.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.feed.FeedRepository
import com.belteto.belteto.mvp.model.interactors.series.ObserveLatestReadSeriesStoryInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress(
    "ClassName",
    "RemoveExplicitTypeArguments",
    "unused",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN"
)
internal object ObserveLatestReadSeriesStoryInteractorProvider : (NoArgBindingKodein<*>) -> ObserveLatestReadSeriesStoryInteractor {
    /**
     * The TypeReference subclass records FeedRepository as its generic supertype, so TT can carry
     * the full type to Kodein despite JVM erasure; a fresh token is created on every call.
     */
    override operator fun invoke(ctx: NoArgBindingKodein<*>): ObserveLatestReadSeriesStoryInteractor {
        // A null tag picks the untagged FeedRepository binding, the same one the other feed
        // interactors use.
        val feedRepository = ctx.dkodein.Instance(
            TT<FeedRepository>(
                ObserveLatestReadSeriesStoryInteractorFeedRepositoryType()
            ),
            null
        )
        // Returns the new interactor directly; nothing is cached here.
        return ObserveLatestReadSeriesStoryInteractor(
            feedRepository
        )
    }
}
