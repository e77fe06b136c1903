/*
 * Supplies Kodein with an ObserveVerifiedUsersInteractor, resolving the untagged UserRepository
 * through ctx.dkodein each time invoke runs.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.user.ObserveVerifiedUsersInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress(
    "ClassName",
    "RemoveExplicitTypeArguments",
    "unused",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN"
)
internal object ObserveVerifiedUsersInteractorProvider : (NoArgBindingKodein<*>) -> ObserveVerifiedUsersInteractor {
    /**
     * Only the dkodein of ctx is used, for a direct retrieval of the repository.
     */
    override operator fun invoke(ctx: NoArgBindingKodein<*>): ObserveVerifiedUsersInteractor {
        // A null tag selects the untagged UserRepository binding.
        val userRepository = ctx.dkodein.Instance(
            TT<UserRepository>(
                ObserveVerifiedUsersInteractorUserRepositoryType()
            ),
            null
        )
        // Construction happens after resolution, so a failed lookup leaves no partly built
        // interactor.
        return ObserveVerifiedUsersInteractor(
            userRepository
        )
    }
}
