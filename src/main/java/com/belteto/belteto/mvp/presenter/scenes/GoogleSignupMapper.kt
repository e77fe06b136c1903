/*
 * Builds the app's UserModel for a Firebase user signed in with Google. The uid comes from
 * Firebase, while username and email come from the constructor. It returns that model paired with
 * the picture URL and posts an event that disables the auth-state listener.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.google.firebase.auth.FirebaseUser
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ChangeAuthStateListenerStatusEvent
import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.functions.Function
import kotlin.Pair
import timber.log.Timber

class GoogleSignupMapper(
  private val username: String,
  private val email: String,
  private val pictureUrl: String
) : Function<FirebaseUser, Pair<UserModel, String>> {
  @Suppress("ComplexMethod")
  override fun apply(user: FirebaseUser): Pair<UserModel, String> {
    if (Timber.treeCount() > 0) {
      Timber.d("Google user signed in correctly into Firebase")
    }

    // The providers map holds only a google entry set to true.
    val fireUser = UserModel(
      uid = user.uid,
      username = username,
      email = email,
      providers = hashMapOf("google" to true)
    )

    // Disable authentication state changed handler
    KBus.post(ChangeAuthStateListenerStatusEvent(false))

    // The event is posted as a side effect of mapping, so it is sent each time apply runs.
    return Pair(fireUser, pictureUrl)
  }
}
