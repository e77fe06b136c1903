/*
 * Supplies Kodein with a SetUserAsWritingInteractor by resolving the untagged WriteStoryRepository
 * and passing it to the constructor.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.write.SetUserAsWritingInteractor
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
 * Declaring it internal keeps this provider visible only inside its module.
 */
internal object SetUserAsWritingInteractorProvider : (NoArgBindingKodein<*>) -> SetUserAsWritingInteractor {
    override operator fun invoke(ctx: NoArgBindingKodein<*>): SetUserAsWritingInteractor {
        // A null tag selects the untagged WriteStoryRepository binding.
        val writeStoryRepository = ctx.dkodein.Instance(
            TT<WriteStoryRepository>(
                SetUserAsWritingInteractorWriteStoryRepositoryType()
            ),
            null
        )
        // Every call yields a separate interactor; the repository it wraps is whatever Kodein
        // resolves for that call.
        return SetUserAsWritingInteractor(
            writeStoryRepository
        )
    }
}
