/*
 * Reads the "user.email" entry from non-null params and passes it to the repository, returning
 * that repository's String-to-Boolean map for the email unchanged as a Maybe.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe

class GetUserLoginProvidersByEmail(private val repository: UserRepository): BaseMaybeInteractor<HashMap<String, Boolean>, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<HashMap<String, Boolean>> {
        val email = params.getString("user.email")

        return repository.getUserLoginProvidersByEmail(email)
    }
}
