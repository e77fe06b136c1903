/*
 * Copies provider flags into a new update map, writes it onto a user node, and turns the Firebase
 * Task's success or failure into a Maybe of Unit.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DatabaseReference
import io.reactivex.Maybe
import java.util.HashMap
import java.util.concurrent.Callable

class UpdateUserProvidersCallable constructor(
    private val providers: HashMap<String, Boolean>,
    private val userRef: DatabaseReference
) : Callable<Maybe<Unit>> {

    override fun call(): Maybe<Unit> =
        Maybe.create<Unit> { emitter ->
            val updates = HashMap<String, Any?>()

            // Each provider key becomes a child path under userRef with its Boolean as the value,
            // so an empty map gives an empty update.
            for ((key, value) in providers) {
                updates[key] = value
            }
            // Task listeners carry the result back to the emitter, and the Task's exception is
            // forwarded as the Maybe error.
            userRef.updateChildren(updates)
                .addOnSuccessListener {
                    emitter.onSuccess(Unit)
                    emitter.onComplete()
                }
                .addOnFailureListener {
                    emitter.onError(it)
                }
        }
}
