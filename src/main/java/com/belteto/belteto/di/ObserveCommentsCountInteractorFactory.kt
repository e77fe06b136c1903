/*
 * Builds an ObserveCommentsCountInteractor inside a Kodein binding, resolving its one
 * CommentsRepository dependency from the container by type token, untagged.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.comments.ObserveCommentsCountInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object ObserveCommentsCountInteractorFactory : Function1<NoArgBindingKodein<*>, ObserveCommentsCountInteractor> {
    override fun invoke(receiver: NoArgBindingKodein<*>) = ObserveCommentsCountInteractor(receiver.dkodein.Instance(TT(ObserveCommentsCountCommentsRepositoryType()), null))
}
