/*
 * Reads the subscribed storytellers from the repository's database as a Maybe of string pairs; it
 * takes no parameters, so callers pass null when running it.
 */
package com.belteto.belteto.mvp.model.interactors.onboarding

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import io.reactivex.Maybe

class GetLocalSelectedStorytellersInteractor(private val repository: OnboardingRepository) : BaseMaybeInteractor<List<Pair<String, String>>, Void?>() {

    override fun buildUseCaseMaybe(params: Void?): Maybe<List<Pair<String, String>>> {
        return repository.getSubscribedStorytellersFromDatabase()
    }

}
