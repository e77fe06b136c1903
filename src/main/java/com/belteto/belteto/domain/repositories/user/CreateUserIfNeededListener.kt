package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import io.reactivex.MaybeEmitter

/**
 * Emits true once a new user record has been written, or false when one already exists, so only
 * the first sign-in creates the record.
 */
internal class CreateUserIfNeededListener(val outer: CreateUserIfNeededSubscriber, private val emitter: MaybeEmitter<Boolean>) : ValueEventListener {
    /**
     * This method will be triggered in the event that this listener either failed at the server, or
     * is removed as a result of the security and Firebase Database rules.
     *
     * @param error A description of the error that occurred
     */
    override fun onCancelled(error: DatabaseError) {
        emitter.onError(error.toException())
    }

    /**
     * This method will be called with a snapshot of the data at this location.
     *
     * @param snap A snapshot of the data at this location
     */
    override fun onDataChange(snap: DataSnapshot) {
        if (!snap.exists()) {
            // Written with updateChildren, so only these keys are set at the user path; the email
            // is stored lowercased.
            val userUpdate = hashMapOf<String, Any?>(
                "device" to "Android",
                "username" to outer.outer.username,
                "email" to outer.outer.email.toLowerCase(),
                "providers" to outer.outer.providers,
                "role" to "normal",
                "emailVerified" to true,
                "feedInitialized" to false
            )
            // The Maybe ends only when the write settles, so subscribers never see success before
            // the record is saved.
            outer.outer.userRef.updateChildren(userUpdate).addOnSuccessListener {
                emitter.onSuccess(true)
                emitter.onComplete()
            }.addOnFailureListener {
                emitter.onError(it)
            }
        } else {
            // An existing record is left untouched, even if its fields differ from the current
            // sign-in.
            emitter.onSuccess(false)
            emitter.onComplete()
        }
    }
}
