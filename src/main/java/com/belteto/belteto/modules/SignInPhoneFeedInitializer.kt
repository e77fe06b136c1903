package com.belteto.belteto.modules

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.initializeUser
import com.belteto.belteto.remote.models.InitializeUserRequestApiModel

import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * Responsible for adding the necessary calls in order to initialize the user feed. Here also there is
 * a check to see if the user has already been initialized. If that is the case, the function
 * returns.
 */
object SignInPhoneFeedInitializer : Function<Pair<String, Boolean>, Single<Unit>> {

    /**
     * First is the user id and second is the initialized flag, and when the flag is true the
     * server call is skipped.
     */
    override fun apply(userIdAndInitialized: Pair<String, Boolean>): Single<Unit> {

        val userId = userIdAndInitialized.first

        /**
         * If the user has already been initialized, we return without any action.
         */

        return if (userIdAndInitialized.second) {
            if (Timber.treeCount() > 0) Timber.d(":: Feed for user $userId was already initialized. Skipping initialization")
            // The Single completes at once with Unit and makes no request.
            Single.create(SignInPhoneCompletedEmitter)
        } else {

            if (Timber.treeCount() > 0) Timber.d(":: Initializing feed for user $userId")

            val initializeUserRequestApiModel = InitializeUserRequestApiModel(
                    userId = userIdAndInitialized.first
            )

            // The network Single is returned unsubscribed, and the caller decides when the request
            // runs.
            ApiClient.initializeUser(initializeUserRequestApiModel)
                    .observeOn(Schedulers.io())
                    .fromIoToMainThread()
        }
    }
}
