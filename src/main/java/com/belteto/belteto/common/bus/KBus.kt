package com.belteto.belteto.common.bus

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * Keeps one mutable map with no synchronization, so subscribing and unsubscribing are expected to
 * happen on one thread.
 */
object KBus {
    // Disposables stored for subscribers
    val disposables = mutableMapOf<Any, CompositeDisposable>()

    // Internal PublishSubject which will be used to fire events
    val publishSubject = PublishSubject.create<Any>()!!

    /**
     * Only events whose runtime type is T reach the consumer. There is no error handler, so an
     * exception thrown by the consumer goes to the RxJava error handler and ends this
     * subscription.
     */
    inline fun <reified T> subscribe(subscriber: Any, noinline consumer: (t: T) -> Unit) {
        // Subscribe to events of type T and get back disposable
        val internalDisposable = publishSubject
                .ofType(T::class.java)
                .subscribe(consumer)

        // Obtain list of subscriber's disposables
        val subscriberDisposables = disposables[subscriber] ?: CompositeDisposable().also {
            // The subscriber object is the map key, so it stays strongly referenced until
            // unsubscribe is called.
            disposables[subscriber] = it
        }

        // Add newly generated disposable to the list of disposables
        subscriberDisposables.add(internalDisposable)
    }

    /**
     * Removes every subscription for this subscriber at once; there is no way to drop just one
     * event type.
     */
    fun unsubscribe(subscriber: Any) {
        // Get list of disposables linked to subscriber
        val subscriberDisposables = disposables[subscriber]

        // Dispose of them
        subscriberDisposables?.clear()

        // Remove subscriber from list since he doesn't have any active subscriptions
        disposables.remove(subscriber)
    }

    /**
     * Events go only to current subscribers, because PublishSubject does not replay anything
     * posted earlier.
     */
    fun post(event: Any) {
        publishSubject.onNext(event)
    }

    fun isSubscribed(subscriber: Any): Boolean {
        return disposables[subscriber] != null
    }
}
