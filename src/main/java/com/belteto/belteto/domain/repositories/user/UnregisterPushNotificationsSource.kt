/*
 * A stateless MaybeSource that, on every subscribe, succeeds at once with true; it unregisters
 * nothing itself.
 */
package com.belteto.belteto.domain.repositories.user

import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource
import io.reactivex.disposables.Disposables

object UnregisterPushNotificationsSource : MaybeSource<Boolean> {

    override fun subscribe(observer: MaybeObserver<in Boolean>) {
        observer.onSubscribe(Disposables.empty())
        observer.onSuccess(true)
    }
}
