/*
 * Marks onboarding as shown through the repository and emits its Boolean result as a Maybe; it
 * takes no parameters, so callers pass null.
 */
package com.belteto.belteto.mvp.model.interactors.onboarding

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import io.reactivex.Maybe

class SetOnboardingAsShownInteractor(private val repository: OnboardingRepository) : BaseMaybeInteractor<Boolean, Void?>() {

    override fun buildUseCaseMaybe(params: Void?): Maybe<Boolean> {
        return repository.setOnboardingAsShown()
    }

}
