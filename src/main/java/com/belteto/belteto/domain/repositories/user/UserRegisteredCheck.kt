/*
 * Asks the remote API for the user with the given email and emits true only when a record with a
 * non-empty uid comes back; the request runs on the io thread and its result is handled on the
 * main thread.
 */
package com.belteto.belteto.domain.repositories.user

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.getUserBy
import io.reactivex.Maybe
import java.util.concurrent.Callable

internal class UserRegisteredCheck(
    private val email: String
) : Callable<Maybe<Boolean>> {

    override fun call(): Maybe<Boolean> {
        return Maybe.create<Boolean> { emitter ->
            ApiClient.getUserBy(email)
                .fromIoToMainThread()
                .doOnError {
                    // An API error becomes false rather than an error signal.
                    emitter.onSuccess(false)
                }
                .subscribe {
                    // A null or empty uid counts as not registered.
                    if (it.uid.isNullOrEmpty()) emitter.onSuccess(false)
                    else emitter.onSuccess(true)
                    emitter.onComplete()
                }
        }
    }
}
