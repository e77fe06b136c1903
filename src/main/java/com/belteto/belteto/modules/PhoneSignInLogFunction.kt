/*
 * Maps a signed-in Firebase user to Unit, and its only side effect is logging the user's uid.
 */
package com.belteto.belteto.modules

import com.google.firebase.auth.FirebaseUser

import io.reactivex.functions.Function

import timber.log.Timber

internal object PhoneSignInLogFunction : Function<FirebaseUser, Unit> {

    override fun apply(t: FirebaseUser) = Timber.d(":: Phone user signed in correctly into Firebase with UID: ${t.uid}")
}
