/*
 * Singleton Rx consumer whose only effect is to log that instant phone verification for sign-up
 * has finished.
 */
package com.belteto.belteto.modules

import io.reactivex.functions.Consumer

import timber.log.Timber

internal object PhoneAuthCompletedConsumer : Consumer<Unit> {

    override fun accept(t: Unit) = Timber.d(":: Instant Phone verification for sign up has been completed!")
}
