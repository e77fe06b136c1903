/*
 * Process-wide relay for push notifications. Subscribers get only what is posted after they
 * subscribe, and nothing is buffered.
 */
package com.belteto.belteto.notifications

import com.jakewharton.rxrelay2.PublishRelay

object PushNotificationBus {
    private val pushSubject: PublishRelay<PushNotification> = PublishRelay.create()

    fun getBus(): PublishRelay<PushNotification> {
        return pushSubject
    }

    fun postPushNotification(notification: PushNotification) {
        pushSubject.accept(notification)
    }
}
