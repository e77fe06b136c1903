package com.belteto.belteto.mvp.presenter.scenes

import com.google.firebase.auth.FirebaseUser
import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.functions.Function

import timber.log.Timber

/**
 * Creates a new UserModel for a Google user signed into Firebase, paired with the profile picture URL.
 *
 * @property username the username of the new user
 * @property email the email of the person signing in
 * @property pictureUrl the profile picture URL passed along with the new user
 */
internal class GoogleSignupUserMapper(

        private val username: String,
        private val email: String,
        private val pictureUrl: String
) : Function<FirebaseUser, Pair<UserModel, String>> {

    /**
     * The Firebase uid becomes the model id, while the username and email come from the
     * constructor rather than from the Firebase user.
     */
    override fun apply(firebaseUser: FirebaseUser): Pair<UserModel, String> {
        // Skips formatting the log message when no Timber tree is planted.
        if (Timber.treeCount() > 0) {
            Timber.d("Google user signed in correctly into Firebase")
        }
        val newUser = UserModel(uid = firebaseUser.uid,
                username = username,
                email = email,
                providers = hashMapOf("google" to true))
        // The picture URL travels alongside the user so a later step can process it.
        return newUser to pictureUrl
    }
}
