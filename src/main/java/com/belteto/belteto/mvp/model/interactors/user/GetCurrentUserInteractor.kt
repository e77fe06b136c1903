/*
 * Returns the user repository's Maybe of a pair that combines a Boolean with a nullable
 * FirebaseUser, and reads nothing from the params.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.google.firebase.auth.FirebaseUser
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe
import kotlin.Pair

class GetCurrentUserInteractor(private val repository: UserRepository) :
    BaseMaybeInteractor<Pair<Boolean, FirebaseUser?>, InteractorParams>() {

    /**
     * The second element of the pair is nullable, so callers must handle a null FirebaseUser.
     */
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Pair<Boolean, FirebaseUser?>> {
        return repository.isFirebaseUserPresent()
    }
}
