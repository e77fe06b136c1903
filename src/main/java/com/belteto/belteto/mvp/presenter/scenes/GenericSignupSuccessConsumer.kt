/*
 * Posts a ChangeAuthStateListenerStatusEvent(true) to KBus for every signup pair it accepts. The
 * pair's contents, even a null, are ignored.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ChangeAuthStateListenerStatusEvent
import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.functions.Consumer

internal object GenericSignupSuccessConsumer : Consumer<Pair<UserModel, Boolean>> {

    override fun accept(it: Pair<UserModel, Boolean>?) {
        KBus.post(ChangeAuthStateListenerStatusEvent(true))
    }
}
