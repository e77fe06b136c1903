/*
 * Takes a pair of a user id and an already-initialized flag and returns a Single for the feed
 * setup step. When the flag is true, the Single emits Unit at once. Otherwise it calls the API to
 * initialize that user's feed and switches the result through fromIoToMainThread.
 */
package com.belteto.belteto.modules

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.initializeUser
import com.belteto.belteto.remote.models.InitializeUserRequestApiModel

import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

internal object InitializeFeedForUserFunction : Function<Pair<String, Boolean>, Single<Unit>> {

    override fun apply(t: Pair<String, Boolean>): Single<Unit> =
        if (t.second) {
            Timber.d(":: Feed for user ${t.first} was already initialized. Skipping initialization")

            // Succeeds immediately and makes no network call.
            Single.create {
                it.onSuccess(Unit)
            }
        } else {
            Timber.d(":: Initializing feed for user ${t.first}")

            ApiClient.initializeUser(InitializeUserRequestApiModel(t.first))
                .observeOn(Schedulers.io())
                .fromIoToMainThread()
        }
}
