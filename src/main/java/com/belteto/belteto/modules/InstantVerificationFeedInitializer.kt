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
object InstantVerificationFeedInitializer : Function<Pair<String, Boolean>, Single<Unit>> {

    /**
     * The pair carries the user id first and whether its feed is already initialized second, and
     * the result always emits Unit on success.
     */
    override fun apply(userIdAndInitialized: Pair<String, Boolean>): Single<Unit> {

        val userId = userIdAndInitialized.first

        /**
         * If the user has already been initialized, we return without any action.
         */

        return if (userIdAndInitialized.second) {
            // Logging is guarded by the tree count, so nothing is built or logged when no tree is
            // planted.
            if (Timber.treeCount() > 0) Timber.d(":: Feed for user $userId was already initialized. Skipping initialization")
            // No network call is made on this path, and the Single succeeds at once with Unit.
            Single.create(InstantVerificationEmitter)
        } else {

            if (Timber.treeCount() > 0) Timber.d(":: Initializing feed for user $userId")

            val initializeUserRequestApiModel = InitializeUserRequestApiModel(
                    userId = userIdAndInitialized.first
            )

            // The request uses the id from the pair unchanged, and an empty id is passed through
            // as it is.
            ApiClient.initializeUser(initializeUserRequestApiModel)
                    .observeOn(Schedulers.io())
                    .fromIoToMainThread()
        }
    }
}
