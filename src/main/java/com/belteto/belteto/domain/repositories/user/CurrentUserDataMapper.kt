/*
 * Turns a user snapshot into a UserModel and adds fields not stored in the node.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DataSnapshot
import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.functions.Function

internal class CurrentUserDataMapper(val outer: CurrentUserDataCallable) : Function<DataSnapshot, UserModel?> {
    override fun apply(snap: DataSnapshot): UserModel? {
        // For an absent node this is null, and the null is passed through.
        val user = snap.getValue(UserModel::class.java)
        user?.apply {
            // Prefers the signed-in uid, falls back to the snapshot key, and defaults isAnonymous
            // to false.
            uid = outer.outer.firebaseAuth.currentUser?.uid ?: snap.key.toString()
            isAnonymous = outer.outer.firebaseAuth.currentUser?.isAnonymous ?: false
        }
        return user
    }
}
