/*
 * Ignores the Boolean it receives and logs the current global user's uid, but only when a Timber
 * tree is planted.
 */
package com.belteto.belteto.modules

import com.belteto.belteto.global.globalCurrentUser
import io.reactivex.functions.Consumer
import timber.log.Timber

object TokenLoginRegisteredLogger: Consumer<Boolean> {
    override fun accept(register: Boolean) {
        if (Timber.treeCount() > 0) {
            Timber.d(":: Registered ${globalCurrentUser?.uid} OneSignal User Id")
        }
    }
}
