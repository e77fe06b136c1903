/*
 * Wraps a Realtime Database updateChildren on userRef in a Maybe. When the completion listener
 * reports no DatabaseError, it emits the bio passed to the constructor rather than a value read
 * back from the database. Otherwise it errors with an RxFirebaseDataException wrapping the error.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DatabaseReference
import durdinapps.rxfirebase2.exceptions.RxFirebaseDataException
import io.reactivex.Maybe
import java.util.concurrent.Callable

class UpdateUserBiographyCall(
    private val userRef: DatabaseReference,
    private val updates: Map<String, Any?>,
    private val bio: String
) : Callable<Maybe<String>> {

    override fun call(): Maybe<String> = Maybe.create { emitter ->
        userRef.updateChildren(updates) { databaseError, _ ->
            if (databaseError === null) {
                emitter.onSuccess(bio)
                emitter.onComplete()
            } else {
                emitter.onError(RxFirebaseDataException(databaseError))
            }
        }
    }
}
