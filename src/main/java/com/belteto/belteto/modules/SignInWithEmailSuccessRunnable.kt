/*
 * Posts the native email login success event on the bus when run; any throwable from posting is
 * caught into an AttemptResult instead of escaping run.
 */
package com.belteto.belteto.modules

import com.bixlabs.bkotlin.AttemptResult
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ReactNativeEvent

class SignInWithEmailSuccessRunnable: Runnable{
    override fun run() {
        var result: Unit? = null
        var error: Throwable? = null
        try {
            KBus.post(ReactNativeEvent("loginWithEmailNativeSuccess"))
            result = Unit
        } catch (e: Throwable) {
            error = e
        }
        AttemptResult(result, error)
    }

}
