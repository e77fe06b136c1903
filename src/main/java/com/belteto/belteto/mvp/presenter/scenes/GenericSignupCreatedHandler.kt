/*
 * Branches on whether the user record was newly created. A new user gets their profile picture
 * processed, while an existing user gets their providers merged. Either way, the stage emits the
 * user paired with the created flag.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.Maybe
import io.reactivex.functions.Function

import timber.log.Timber

internal class GenericSignupCreatedHandler(
    private val creator: GenericSignupCreateUserFunction,
    private val user: UserModel,
    private val profilePictureUrl: String?) : Function<Boolean, Maybe<Pair<UserModel, Boolean>>> {

    override fun apply(created: Boolean): Maybe<Pair<UserModel, Boolean>> {
            if (created) {
                if (Timber.treeCount() > 0) Timber.d(":: User was created successfully")
                // The picture URL may be null, and processUserProfilePicture then receives null as
                // is.
                creator.presenter.processUserProfilePicture(user.uid, profilePictureUrl)
            } else {
                if (Timber.treeCount() > 0) Timber.d(":: User already existed. Updating providers...")
                creator.presenter.updateUserProviders(user.uid, user.providers)
            }

        // Whatever the presenter calls return is discarded, so this Maybe always emits. For
        // example, an existing account yields (user, false).
        return Maybe.just(Pair(user, created))
    }
}
