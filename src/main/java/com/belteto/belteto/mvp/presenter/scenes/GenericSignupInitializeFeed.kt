/*
 * Decides from a (user, created, feedInitialized) triple whether to call the remote initializeUser
 * endpoint. Both branches end in a Single of (user, created), so downstream code sees the same
 * shape whether or not a request was made.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.initializeUser
import com.belteto.belteto.remote.models.InitializeUserRequestApiModel

import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

internal object GenericSignupInitializeFeed :
    Function<Triple<UserModel, Boolean, Boolean>, Single<Pair<UserModel, Boolean>>> {

    override fun apply(it: Triple<UserModel, Boolean, Boolean>): Single<Pair<UserModel, Boolean>> =
        it.run {
            // The third element is the feed-initialized flag. For example, (user, true, true)
            // skips the request and emits (user, true) at once.
            if (third) {
                if (Timber.treeCount() > 0) Timber.d(":: Feed for user ${first.uid} was already initialized. Skipping initialization")
                Single.create(GenericSignupEmitter(first, second))
            } else {
                if (Timber.treeCount() > 0) Timber.d(":: Initializing feed for user ${first.uid}")
                // The request body carries only the uid. The endpoint's Unit result is replaced by
                // (user, created) through GenericSignupPairMapper, and the thread switching
                // happens in the project's fromIoToMainThread extension.
                InitializeUserRequestApiModel(first.uid).let { model ->
                    ApiClient.initializeUser(model).observeOn(Schedulers.io()).fromIoToMainThread()
                        .map(GenericSignupPairMapper(first, second))
                }
            }
        }
}
