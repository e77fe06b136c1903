/*
 * Maps a signed-in FirebaseUser to Unit, logging its UID at debug level only when a Timber tree is
 * planted.
 */
package com.belteto.belteto.modules

import com.google.firebase.auth.FirebaseUser
import io.reactivex.functions.Function
import timber.log.Timber

object InstantVerificationUserLogger: Function<FirebaseUser, Unit> {
    override fun apply(user: FirebaseUser) {
        if (Timber.treeCount() > 0) {
            Timber.d(":: Phone user signed in correctly into Firebase with UID: ${user.uid}")
        }
    }
}
