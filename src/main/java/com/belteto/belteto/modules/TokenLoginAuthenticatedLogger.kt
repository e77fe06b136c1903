/*
 * Logs a fixed success line at debug level for any user value, including null, when a Timber tree
 * is planted.
 */
package com.belteto.belteto.modules

import com.google.firebase.auth.FirebaseUser
import io.reactivex.functions.Consumer
import timber.log.Timber

object TokenLoginAuthenticatedLogger: Consumer<FirebaseUser?> {
    override fun accept(user: FirebaseUser?) {
        if (Timber.treeCount() > 0) {
            Timber.d(":: Authentication of Firebase was successful")
        }
    }
}
