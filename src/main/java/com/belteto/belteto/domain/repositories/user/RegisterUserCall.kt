/*
 * Defers a sign-up request until call() runs. It then builds a RegisterRequestApiModel from the
 * constructor fields and returns a Maybe that succeeds with true once ApiClient.signUp succeeds,
 * or errors with that call's failure. The inner request is subscribed inside Maybe.create, so each
 * subscription to the returned Maybe sends a new request.
 */
package com.belteto.belteto.domain.repositories.user

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.models.RegisterRequestApiModel
import com.belteto.belteto.remote.signUp
import io.reactivex.Maybe
import java.util.concurrent.Callable

class RegisterUserCall(
    private val email: String,
    private val username: String,
    private val uid: String,
    private val provider: String,
    private val categories: ArrayList<String>,
    private val follows: ArrayList<String>
) : Callable<Maybe<Boolean>> {

    override fun call(): Maybe<Boolean> =
        Maybe.create { emitter ->
            val model = RegisterRequestApiModel(
                email,
                username,
                uid,
                provider,
                categories,
                follows
            )
            ApiClient.signUp(model)
                .fromIoToMainThread()
                .toMaybe()
                .doOnSuccess {
                    // The signUp response value is dropped; the outer Maybe only ever reports
                    // true.
                    emitter.onSuccess(true)
                    emitter.onComplete()
                }
                .doOnError { emitter.onError(it) }
                // Results are forwarded to the emitter by the callbacks above
                .subscribe({ }, { })
        }

}
