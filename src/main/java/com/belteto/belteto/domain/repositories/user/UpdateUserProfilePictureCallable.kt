/*
 * Writes the given child updates to a user node in Firebase and, once the write succeeds, emits
 * the supplied url as the Maybe's value.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DatabaseReference
import durdinapps.rxfirebase2.exceptions.RxFirebaseDataException
import io.reactivex.Maybe
import java.util.concurrent.Callable

class UpdateUserProfilePictureCallable constructor(
    private val userRef: DatabaseReference,
    private val data: Map<String, Any?>,
    private val url: String
) : Callable<Maybe<String>> {

    override fun call(): Maybe<String> =
        Maybe.create<String> { emitter ->
            userRef.updateChildren(data) { databaseError, _ ->
                if (databaseError != null) {
                    // A failed write ends the Maybe with an error wrapping the database error, and
                    // no url is emitted.
                    emitter.onError(RxFirebaseDataException(databaseError))
                } else {
                    // The url is passed through unchanged, and the onComplete that follows has no
                    // effect because a Maybe ends at its first success.
                    emitter.onSuccess(url)
                    emitter.onComplete()
                }
            }
        }
}
