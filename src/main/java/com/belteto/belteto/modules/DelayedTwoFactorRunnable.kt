package com.belteto.belteto.modules

import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ReactNativeEvent

/**
 * The runnable reads the user id and email through the consumer, the action and the handler that
 * raised the two-factor error.
 */
class DelayedTwoFactorRunnable(private val consumer: LoggedOutUserConsumer): Runnable {

    override fun run() {

        // Any exception while building or posting the event is swallowed by attempt, so a failure
        // here never crashes the main looper.
        attempt<Unit> {

            /**
             * If we reach this point, this means that we can send a message to React Native
             * to let it know that the user tried to login and it is necessary to verify the
             * credentials code.
             */

            val map = Bundlify().apply {
                // Keys whose value is null are left out of the bundle rather than being put with
                // null.
                consumer.action.handler.userId.element?.let { put("userId", it) }
                consumer.action.handler.email?.let { put("email", it) }
            }.bundle

            // The event name must match the listener on the React Native side.
            KBus.post(ReactNativeEvent("userNeeds2FACodeVerificationAndroid", map))
        }
    }
}
