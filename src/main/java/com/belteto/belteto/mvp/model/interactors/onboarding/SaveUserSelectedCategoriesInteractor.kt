/*
 * Asks the repository to save categories to the Firebase user with the id found under user.id and
 * emits the repository's Boolean result as a Maybe; only the id is passed in.
 */
package com.belteto.belteto.mvp.model.interactors.onboarding

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class SaveUserSelectedCategoriesInteractor(private val repository: OnboardingRepository) : BaseMaybeInteractor<Boolean, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Boolean> {
        return repository.saveCategoriesIntoFirebaseUser(params.getString("user.id"))
    }

}
