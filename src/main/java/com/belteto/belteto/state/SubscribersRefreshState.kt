package com.belteto.belteto.state

import com.belteto.belteto.domain.models.user.UserModel
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

/**
 * Carries the current user's subscriptions and unsubscriptions to the screens that list them, as
 * (user, true) for a subscription and (user, false) for an unsubscription. Only changes posted
 * after subscribing are seen.
 */
object SubscribersRefreshState {

    /**
     * Serialized, so accept may be called from several threads at once. A PublishRelay replays
     * nothing to late subscribers.
     */
    private val relay = PublishRelay.create<Pair<UserModel, Boolean>>().toSerialized()

    fun postSubscription(user: UserModel) = relay.accept(Pair(user, true))

    fun postUnsubscription(user: UserModel) = relay.accept(Pair(user, false))

    /**
     * hide() stops subscribers from casting back to the relay and posting into it.
     */
    fun subject(): Observable<Pair<UserModel, Boolean>> = relay.hide()
}
