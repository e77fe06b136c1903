/*
 * Reports a newly signed-in anonymous user to the API through userSignedUp and applies
 * fromIoToMainThread. It then replaces the Unit result with that same user and hands the user to
 * AnonymousUserBonusConsumer on success.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.userSignedUp

import io.reactivex.Single
import io.reactivex.functions.Function

import timber.log.Timber

/**
 * The primary action to provide Blaze to the user
 *
 */
internal object AnonymousSignInBlazeStream : Function<UserModel, Single<UserModel>> {

    override fun apply(user: UserModel): Single<UserModel> {
        if (Timber.treeCount() > 0) {
            Timber.d("Giving Blaze to newly anonymous user...")
        }
        // map must come before doOnSuccess so the consumer receives the UserModel rather than
        // Unit; a failed sign-up call skips both steps.
        return ApiClient
                .userSignedUp(user = user)
                .fromIoToMainThread()
                .map(AnonymousSignInUnitUserSelector(user))
                .doOnSuccess(AnonymousUserBonusConsumer(user))
    }
}
