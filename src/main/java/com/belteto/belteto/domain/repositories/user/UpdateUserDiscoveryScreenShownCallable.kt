/*
 * Wraps a Firebase Realtime Database update of a user node as a deferred RxJava Maybe, reporting
 * the outcome through UpdateUserDiscoveryCompletionListener bound to the emitter.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DatabaseReference
import io.reactivex.Maybe
import java.util.concurrent.Callable

class UpdateUserDiscoveryScreenShownCallable constructor(
    private val userRef: DatabaseReference,
    private val data: Map<String, Any?>
) : Callable<Maybe<Boolean>> {

    /**
     * The updateChildren write starts only on subscription, and runs again for each new
     * subscriber.
     */
    override fun call(): Maybe<Boolean> =
        Maybe.create<Boolean> { emitter ->
            userRef.updateChildren(
                data,
                UpdateUserDiscoveryCompletionListener(
                    emitter
                )
            )
        }
}
