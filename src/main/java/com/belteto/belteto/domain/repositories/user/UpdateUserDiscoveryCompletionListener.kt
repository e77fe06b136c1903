/*
 * Bridges a Realtime Database write's completion to a given MaybeEmitter. A null DatabaseError
 * counts as success and emits false, so the value is not a "write succeeded" flag. Any error
 * becomes an RxFirebaseDataException.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import durdinapps.rxfirebase2.exceptions.RxFirebaseDataException
import io.reactivex.MaybeEmitter

class UpdateUserDiscoveryCompletionListener(
    private val emitter: MaybeEmitter<Boolean>
) : DatabaseReference.CompletionListener {

    override fun onComplete(
        databaseError: DatabaseError?,
        databaseReference: DatabaseReference
    ) {
        if (databaseError === null) {
            emitter.onSuccess(false)
            emitter.onComplete()
        } else {
            emitter.onError(RxFirebaseDataException(databaseError))
        }
    }
}
