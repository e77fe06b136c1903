/*
 * Deferred sign-in check: each call builds a new Maybe that, on subscribe, emits true with the
 * current Firebase user, or false with null; it never errors or completes empty.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.auth.FirebaseUser
import com.belteto.belteto.common.extensions.isNotNull
import io.reactivex.Maybe
import java.util.concurrent.Callable

internal class FirebaseUserPresenceCall(
    private val repository: UserRepositoryImpl
) : Callable<Maybe<Pair<Boolean, FirebaseUser?>>> {

    override fun call(): Maybe<Pair<Boolean, FirebaseUser?>> {
        return Maybe.create {
            if (repository.firebaseAuth.currentUser.isNotNull()) {
                it.onSuccess(Pair(true, repository.firebaseAuth.currentUser))
            } else {
                it.onSuccess(Pair(false, null))
            }
        }
    }
}
