/*
 * Builds a GetCommentsInteractor inside a Kodein binding, resolving two untagged dependencies from
 * the container: a CommentsRepository first, then a UserRepository, in constructor order.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.comments.GetCommentsInteractor
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object GetCommentsInteractorFactory : Function1<NoArgBindingKodein<*>, GetCommentsInteractor> {
    override fun invoke(receiver: NoArgBindingKodein<*>) = GetCommentsInteractor(receiver.dkodein.Instance(TT(GetCommentsCommentsRepositoryType()), null),
            receiver.dkodein.Instance(TT(GetCommentsUserRepositoryType()), null))
}
