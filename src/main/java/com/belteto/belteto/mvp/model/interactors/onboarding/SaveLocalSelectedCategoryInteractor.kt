/*
 * Stores one category name in the repository's database, taking it from the params under
 * category.name, which is the same key the delete-category interactor reads to remove it.
 */
package com.belteto.belteto.mvp.model.interactors.onboarding

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Completable

class SaveLocalSelectedCategoryInteractor(private val repository: OnboardingRepository) : BaseCompletableInteractor<InteractorParams>() {

    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        return repository.saveCategoryIntoDatabase(params.getString("category.name"))
    }

}
