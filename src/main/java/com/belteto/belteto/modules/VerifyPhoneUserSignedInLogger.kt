/*
 * Maps a signed-in Firebase user to Unit after logging its uid at debug level, when a tree is
 * planted.
 */
package com.belteto.belteto.modules

import com.google.firebase.auth.FirebaseUser

import io.reactivex.functions.Function

import timber.log.Timber

object VerifyPhoneUserSignedInLogger: Function<FirebaseUser, Unit> {

    override fun apply(t: FirebaseUser) {
        if (Timber.treeCount() > 0) Timber.d(":: Phone user signed in correctly into Firebase with UID: ${t.uid}")
    }
}
