/*
 * Builds the signup pair from a user who signed in to Firebase with Facebook. It combines the
 * Firebase uid with the name, email and picture URL captured from the Graph request.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.google.firebase.auth.FirebaseUser
import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.functions.Function

import timber.log.Timber

internal class FacebookSignupUserMapper(

    private val username: String,
    private val email: String,
    private val pictureUrl: String?
) : Function<FirebaseUser, Pair<UserModel, String?>> {

    override fun apply(user: FirebaseUser) = run {
        // The treeCount check skips building the log message when no Timber tree is planted.
        if (Timber.treeCount() > 0) Timber.d("Facebook user signed in correctly into Firebase")
        // The picture URL rides along unchanged as the pair's second element for later stages. The
        // provider map records only facebook as true.
        Pair(UserModel(
            uid = user.uid,
            username = username,
            email = email,
            providers = hashMapOf(Pair("facebook", true))
        ), pictureUrl)
    }
}
