/*
 * Turns a user id and an already-has-feed flag into a Single that completes once the user's feed
 * is ready. When the flag is true, the Single succeeds immediately with no network call. Otherwise
 * it sends an initialize request for the id through ApiClient.
 */
package com.belteto.belteto.modules

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.initializeUser
import com.belteto.belteto.remote.models.InitializeUserRequestApiModel
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlin.Pair
import timber.log.Timber

object TokenLoginFeedInitializer: Function<Pair<String, Boolean>, Single<Unit>> {
    override fun apply(userIdToAlreadyHasFeedPair: Pair<String, Boolean>): Single<Unit> {
        val uId = userIdToAlreadyHasFeedPair.first

        return if (userIdToAlreadyHasFeedPair.second) {
            if (Timber.treeCount() > 0) {
                Timber.d(":: Feed for user $uId was already initialized. Skipping initialization")
            }
            Single.create(TokenLoginFeedReadyEmitter)
        } else {
            if (Timber.treeCount() > 0) {
                Timber.d(":: Initializing feed for user $uId")
            }

            val initializeRequestModel = InitializeUserRequestApiModel(uId)
            // The API Single is moved to the io scheduler and then passed through
            // fromIoToMainThread before being returned.
            ApiClient.initializeUser(initializeRequestModel)
                    .observeOn(Schedulers.io())
                    .fromIoToMainThread()
        }
    }
}
