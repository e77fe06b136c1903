/*
 * Supplies Kodein with a SetUserAsNotWritingInteractor that wraps the untagged
 * WriteStoryRepository, resolved when invoke is called.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.write.SetUserAsNotWritingInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

@Suppress(
    "ClassName",
    "RemoveExplicitTypeArguments",
    "unused",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN"
)
/**
 * Being an object, this provider is a single stateless instance whose invoke can be called any
 * number of times.
 */
internal object SetUserAsNotWritingInteractorProvider : (NoArgBindingKodein<*>) -> SetUserAsNotWritingInteractor {
    override operator fun invoke(ctx: NoArgBindingKodein<*>): SetUserAsNotWritingInteractor {
        // A null tag selects the untagged WriteStoryRepository binding, the same one that marks a
        // user as writing.
        val writeStoryRepository = ctx.dkodein.Instance(
            TT<WriteStoryRepository>(
                SetUserAsNotWritingInteractorWriteStoryRepositoryType()
            ),
            null
        )
        // The interactor receives exactly the instance Kodein returned for the lookup.
        return SetUserAsNotWritingInteractor(
            writeStoryRepository
        )
    }
}
