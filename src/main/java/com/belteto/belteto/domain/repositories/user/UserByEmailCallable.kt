/*
 * Fetches a user by email from the remote client, copies the queried email onto the returned model
 * and emits it once through a Maybe.
 */
package com.belteto.belteto.domain.repositories.user

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.getUserBy
import io.reactivex.Maybe
import java.util.concurrent.Callable

class UserByEmailCallable(private val email: String) : Callable<Maybe<UserModel>> {
    override fun call(): Maybe<UserModel> {
        return Maybe.create { e ->
            ApiClient.getUserBy(email)
                    .fromIoToMainThread()
                    .doOnError(e::onError)
                    .doOnError(e::onError)
                    .subscribe {
                        //set email current user
                        it.email = email
                        // Calling onComplete after onSuccess has no further effect on a Maybe,
                        // because the success signal already ends it.
                        e.onSuccess(it)
                        e.onComplete()
                    }
        }
    }
}
