/*
 * Builds a Maybe that, on each subscription, writes device = "Android" under users/<current uid>,
 * using the databaseReference and firebaseAuth held by the given UserRepositoryImpl. It succeeds
 * with Unit, or errors with the Firebase task's failure.
 */
package com.belteto.belteto.domain.repositories.user

import io.reactivex.Maybe
import java.util.concurrent.Callable

class SetDeviceTypeCall(
    private val impl: UserRepositoryImpl
) : Callable<Maybe<Unit>> {

    override fun call(): Maybe<Unit> = Maybe.create { emitter ->
        impl.databaseReference
            .child("users")
            .child(impl.firebaseAuth.currentUser?.uid.toString())
            .updateChildren(mapOf("device" to "Android"))
            .addOnSuccessListener { emitter.onSuccess(Unit) }
            .addOnFailureListener { emitter.onError(it) }
    }
}
