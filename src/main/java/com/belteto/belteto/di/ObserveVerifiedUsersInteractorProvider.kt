package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.user.ObserveVerifiedUsersInteractor
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress(
    "ClassName",
    "RemoveExplicitTypeArguments",
    "unused",
    "USELESS_CAST",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN"
)
internal object ObserveVerifiedUsersInteractorProvider : (NoArgBindingKodein<*>) -> ObserveVerifiedUsersInteractor {
    override operator fun invoke(ctx: NoArgBindingKodein<*>): ObserveVerifiedUsersInteractor {
        // The cast fails with ClassCastException if the context is not DKodeinAware. A null tag
        // selects the untagged UserRepository binding.
        val instance0 = (ctx as DKodeinAware).dkodein.Instance(
            TT<UserRepository>(
                ObserveVerifiedUsersInteractorUserRepositoryType()
            ),
            null
        )
        // A new interactor is built on every call, so the binding decides whether it is shared.
        return ObserveVerifiedUsersInteractor(
            instance0
        )
    }
}
