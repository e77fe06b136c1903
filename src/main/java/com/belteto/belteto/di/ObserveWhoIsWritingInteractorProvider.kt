/*
 * Supplies Kodein with an ObserveWhoIsWritingInteractor: invoke looks up the untagged
 * WriteStoryRepository by type token and passes it to the constructor.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.write.ObserveWhoIsWritingInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * The suppressions silence warnings only and do not affect what invoke does.
 */
@Suppress(
    "ClassName",
    "RemoveExplicitTypeArguments",
    "unused",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN"
)
internal object ObserveWhoIsWritingInteractorProvider : (NoArgBindingKodein<*>) -> ObserveWhoIsWritingInteractor {
    override operator fun invoke(ctx: NoArgBindingKodein<*>): ObserveWhoIsWritingInteractor {
        // A null tag selects the untagged WriteStoryRepository binding, the one shared by the
        // writing interactors.
        val writeStoryRepository = ctx.dkodein.Instance(
            TT<WriteStoryRepository>(
                ObserveWhoIsWritingInteractorWriteStoryRepositoryType()
            ),
            null
        )
        // No other state is read, so the result depends only on the repository Kodein returns.
        return ObserveWhoIsWritingInteractor(
            writeStoryRepository
        )
    }
}
