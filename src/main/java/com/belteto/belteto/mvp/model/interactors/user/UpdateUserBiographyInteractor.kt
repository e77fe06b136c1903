/*
 * Reads the new biography text from the params under "user.biography" and passes it to
 * UserRepository.updateUserBiography, so the repository's Maybe<String> becomes this interactor's
 * use case as it is returned.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe

class UpdateUserBiographyInteractor(private val repository: UserRepository) : BaseMaybeInteractor<String, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<String> {
        val biography = params.getString("user.biography")
        return repository.updateUserBiography(biography)
    }
}
