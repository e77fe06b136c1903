/*
 * Implements Kodein's no-argument binding function for SetWinnerNotificationShownInteractor by
 * resolving the untagged UserRepository and passing it into a newly constructed interactor on
 * every invoke.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.user.SetWinnerNotificationShownInteractor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object SetWinnerNotificationShownInteractorBinding : (NoArgBindingKodein<*>) -> SetWinnerNotificationShownInteractor {
    override fun invoke(binding: NoArgBindingKodein<*>): SetWinnerNotificationShownInteractor {
        // The anonymous TypeReference subclass preserves UserRepository's generic type so TT can
        // key the lookup, and the null tag selects the untagged binding.
        val repository = binding.dkodein.Instance(TT(object : TypeReference<UserRepository>() {}), null)
        return  SetWinnerNotificationShownInteractor(repository)
    }
}
