package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.belteto.belteto.common.utils.S3Helper
import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.ObservableEmitter

/**
 * Turns each child into a minimal user: key as uid, value as username.
 */
internal class FollowerUsersListener(private val emitter: ObservableEmitter<List<UserModel>>) : ValueEventListener {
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
        val users = arrayListOf<UserModel>()
        snap.children.forEach {
            // A non-string child value gives an empty username instead of failing.
            val value = it.value as? String ?: ""
            users.add(
                UserModel(
                    uid = it.key.toString(),
                    username = value,
                    userImage = S3Helper.getProfilePictureUrl(it.key.toString())
                )
            )
        }
        // Sends a single list without onComplete, so the Observable stays open after this.
        emitter.onNext(users)
    }
}
