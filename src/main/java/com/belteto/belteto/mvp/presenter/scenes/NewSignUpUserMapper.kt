/*
 * Posts an event disabling the auth-state listener, then emits only the user from the pair and
 * ignores its Boolean.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ChangeAuthStateListenerStatusEvent
import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.Pair

object NewSignUpUserMapper : Function<Pair<UserModel, Boolean>, Single<UserModel>> {
  override fun apply(param: Pair<UserModel, Boolean>): Single<UserModel> = param.run {
    val user = first

    // The event is posted when apply runs, before the returned Single is subscribed.
    KBus.post(ChangeAuthStateListenerStatusEvent(false))
    Single.just(user)
  }
}
