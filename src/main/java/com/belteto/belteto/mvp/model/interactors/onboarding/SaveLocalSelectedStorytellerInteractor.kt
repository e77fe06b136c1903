/*
 * Saves a storyteller into the repository's database from two params values, user.id and
 * user.username; the id uses the same key that the delete-storyteller interactor reads to remove
 * it.
 */
package com.belteto.belteto.mvp.model.interactors.onboarding

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Completable

class SaveLocalSelectedStorytellerInteractor(private val repository: OnboardingRepository) : BaseCompletableInteractor<InteractorParams>() {

    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        return repository.saveStorytellerIntoDatabase(params.getString("user.id"), params.getString("user.username"))
    }

}
