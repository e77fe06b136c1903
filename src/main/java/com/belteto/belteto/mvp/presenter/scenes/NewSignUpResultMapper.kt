/*
 * Stores the profile picture URL and the user's uid in globals. It then posts an event disabling
 * the auth-state listener and emits the user paired with true.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ChangeAuthStateListenerStatusEvent
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.global.globalSocialProfilePictureUrl
import com.belteto.belteto.global.globalSocialProfilePictureUserId
import io.reactivex.Maybe
import io.reactivex.functions.Function
import kotlin.Pair

object NewSignUpResultMapper : Function<Pair<UserModel, String>, Maybe<Pair<UserModel, Boolean>>> {
  override fun apply(param: Pair<UserModel, String>): Maybe<Pair<UserModel, Boolean>> = param.run {
    val user = first
    val pictureProfileUrl = second

    // Both globals are overwritten on every call, and the Boolean emitted is always true, whatever
    // the input.
    globalSocialProfilePictureUrl = pictureProfileUrl
    globalSocialProfilePictureUserId = user.uid
    KBus.post(ChangeAuthStateListenerStatusEvent(false))
    Maybe.just(Pair(user, true))
  }
}
