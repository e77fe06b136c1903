/*
 * Logs the global user's uid at debug level on each registration result; the Boolean value is
 * ignored.
 */
package com.belteto.belteto.modules

import com.belteto.belteto.global.globalCurrentUser

import io.reactivex.functions.Consumer

import timber.log.Timber

object SignInPhoneRegisteredLogger : Consumer<Boolean> {

    override fun accept(t: Boolean) {
        if (Timber.treeCount() > 0) Timber.d(":: Registered ${globalCurrentUser?.uid} OneSignal User Id")
    }
}
