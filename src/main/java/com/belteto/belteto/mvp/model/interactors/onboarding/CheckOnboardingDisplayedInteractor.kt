/*
 * Exposes the repository's check of whether onboarding has been shown as a Maybe of Boolean; it
 * takes no parameters, so callers pass null, and the result comes straight from the repository.
 */
package com.belteto.belteto.mvp.model.interactors.onboarding

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import io.reactivex.Maybe

class CheckOnboardingDisplayedInteractor(private val repository: OnboardingRepository) : BaseMaybeInteractor<Boolean, Void?>() {

    override fun buildUseCaseMaybe(params: Void?): Maybe<Boolean> {
        return repository.checkOnboardingHasBeenShown()
    }

}
