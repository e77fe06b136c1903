/*
 * Looks up a user by email through the remote client and emits a one-entry map naming that user's
 * current session provider. When no provider is set, "email" is used instead.
 */
package com.belteto.belteto.domain.repositories.user

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.getUserBy
import io.reactivex.Maybe
import java.util.concurrent.Callable

class LoginProvidersByEmailCallable(private val email: String) : Callable<Maybe<HashMap<String, Boolean>>> {
    override fun call(): Maybe<HashMap<String, Boolean>> {
        return Maybe.create { e ->
            ApiClient.getUserBy(email)
                    .fromIoToMainThread()
                    .doOnError(e::onError)
                    .subscribe {
                        // A null or empty provider maps to {"email": true}; otherwise the stored
                        // provider string is the only key in the map.
                        if (it.currentSessionProvider.isNullOrEmpty()) {
                            e.onSuccess(hashMapOf(Pair("email", true)))
                        } else {
                            e.onSuccess(hashMapOf(Pair(it.currentSessionProvider!!, true)))
                        }
                        e.onComplete()
                    }
        }
    }
}
