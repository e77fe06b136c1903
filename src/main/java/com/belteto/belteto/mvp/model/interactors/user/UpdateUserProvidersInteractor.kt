/*
 * Reads a user id and a String-to-Boolean map from the params and passes both to
 * UserRepository.updateUserProviders, whose Maybe<Unit> becomes the use case.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe

class UpdateUserProvidersInteractor(private val repository: UserRepository) : BaseMaybeInteractor<Unit, InteractorParams>() {
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Unit> {
        val userId = params.getString("user.id")
        // Only the HashMap class is checked by this cast, because generic types are erased;
        // mismatched entry types are not caught here.
        val providers = params.getObject<Any>("user.provider") as HashMap<String, Boolean>
        return repository.updateUserProviders(userId, providers)
    }
}
