/*
 * Records through the repository that the discover screen was shown and returns its Maybe of
 * Boolean.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

@Deprecated("We no longer display the discover screen. This has been replaced by the onboarding")
class UpdateDiscoverScreenShownInteractor(private val repository: UserRepository)
    : BaseMaybeInteractor<Boolean, InteractorParams>() {

    /**
     * The params are required by the type but never read.
     */
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Boolean> {
        return repository.updateUserDiscoveryScreenShown()
    }
}
