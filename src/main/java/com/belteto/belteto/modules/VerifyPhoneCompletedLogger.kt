package com.belteto.belteto.modules

import io.reactivex.functions.Consumer

import timber.log.Timber

/**
 * Logs the completion of the phone verification for sign up.
 */
object VerifyPhoneCompletedLogger : Consumer<Unit> {

    /**
     * Only logs, and it does nothing when no Timber tree is planted.
     */
    override fun accept(t: Unit) {
        if (Timber.treeCount() > 0) Timber.d(":: Phone verification for sign up has been completed!")
    }
}
