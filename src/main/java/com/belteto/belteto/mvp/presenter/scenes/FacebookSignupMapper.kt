/*
 * Maps a Firebase user signed in through Facebook into a pair. The pair holds a UserModel and the
 * optional picture URL. The UserModel takes its uid from Firebase, its username and email from the
 * constructor, and a provider map with "facebook" set to true.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.google.firebase.auth.FirebaseUser
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ChangeAuthStateListenerStatusEvent
import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.functions.Function
import timber.log.Timber

internal class FacebookSignupMapper(
    private val username: String,
    private val email: String,
    private val pictureUrl: String?
) : Function<FirebaseUser, Pair<UserModel, String?>> {
    override fun apply(user: FirebaseUser): Pair<UserModel, String?> {
        if (Timber.treeCount() > 0) {
            Timber.d(":: Facebook user signed in correctly into Firebase")
        }

        val u = UserModel(
            uid = user.uid,
            username = this.username,
            email = this.email,
            providers = hashMapOf("facebook" to true)
        )

        // This is posted during mapping, before the pair moves downstream. GenericSignupFunction
        // posts the same event with true once its user step succeeds.
        KBus.post(ChangeAuthStateListenerStatusEvent(false))

        return Pair(u, this.pictureUrl)
    }
}
