/*
 * Supplies Kodein with a GetSeriesFeedInteractor built from two repositories, a FeedRepository and
 * a UserRepository, each resolved untagged through its own type token.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.feed.FeedRepository
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.series.GetSeriesFeedInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress(
    "ClassName",
    "RemoveExplicitTypeArguments",
    "unused",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN"
)
internal object GetSeriesFeedInteractorProvider : (NoArgBindingKodein<*>) -> GetSeriesFeedInteractor {
    override operator fun invoke(ctx: NoArgBindingKodein<*>): GetSeriesFeedInteractor {
        // The two lookups are independent; if either type has no untagged binding, Kodein throws
        // and no interactor is built.
        val feedRepository = ctx.dkodein.Instance(
            TT<FeedRepository>(
                GetSeriesFeedInteractorFeedRepositoryType()
            ),
            null
        )
        val userRepository = ctx.dkodein.Instance(
            TT<UserRepository>(
                GetSeriesFeedInteractorUserRepositoryType()
            ),
            null
        )
        // Arguments are positional, so the feed repository must stay first and the user repository
        // second.
        return GetSeriesFeedInteractor(
            feedRepository,
            userRepository
        )
    }
}
