/*
 * Removes a category by name from the repository's database, reading the name from the params
 * under the key category.name; completion or error comes straight from the repository's
 * Completable.
 */
package com.belteto.belteto.mvp.model.interactors.onboarding

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Completable

class DeleteCategoryInteractor(private val repository: OnboardingRepository) : BaseCompletableInteractor<InteractorParams>() {

    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        return repository.deleteCategoryFromDatabase(params.getString("category.name"))
    }

}
