/*
 * Returns a Maybe that applies the caller's updates map to userRef on each subscription,
 * succeeding with true when the Firebase task succeeds or erroring with its exception.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DatabaseReference
import io.reactivex.Maybe
import java.util.concurrent.Callable

class SetWinnerNotificationShownCall(
    private val userRef: DatabaseReference,
    private val updates: Map<String, Any?>
) : Callable<Maybe<Boolean>> {

    override fun call(): Maybe<Boolean> = Maybe.create { emitter ->
        userRef.updateChildren(updates)
            .addOnSuccessListener { emitter.onSuccess(true) }
            .addOnFailureListener { emitter.onError(it) }
    }
}
