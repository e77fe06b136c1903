/*
 * Returns the user repository's Maybe telling whether the discover screen has been shown, and
 * reads nothing from the params.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

@Deprecated("We no longer display the discover screen. This has been replaced by the onboarding")

class CheckDiscoverScreenShownInteractor(private val repository: UserRepository)
    : BaseMaybeInteractor<Boolean, InteractorParams?>() {

    /**
     * The params type is nullable, so callers may execute this with no params at all.
     */
    override fun buildUseCaseMaybe(params: InteractorParams?): Maybe<Boolean> {
        return repository.isDiscoverScreenShown()
    }
}
