/*
 * Reads the selected category names from the repository's database as a Maybe of a string list; it
 * needs no parameters, so callers pass null.
 */
package com.belteto.belteto.mvp.model.interactors.onboarding

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import io.reactivex.Maybe

class GetLocalSelectedCategoriesInteractor(private val repository: OnboardingRepository) : BaseMaybeInteractor<List<String>, Void?>() {

    override fun buildUseCaseMaybe(params: Void?): Maybe<List<String>> {
        return repository.getSelectedCategoriesFromDatabase()
    }

}
