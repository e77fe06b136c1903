/*
 * Removes a storyteller from the repository's database, identified by the value in the params
 * under user.id; the Completable returned is the repository's own, with no extra steps added.
 */
package com.belteto.belteto.mvp.model.interactors.onboarding

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Completable

class DeleteStorytellerInteractor(private val repository: OnboardingRepository) : BaseCompletableInteractor<InteractorParams>() {

    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        return repository.deleteStorytellerFromDatabase(params.getString("user.id"))
    }

}
