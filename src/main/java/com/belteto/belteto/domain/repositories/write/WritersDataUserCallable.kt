/*
 * Maps a writer id to a one-time read of that id under users, using the repository held by the
 * outer WritersCallable. WriterSnapshotMapper converts the resulting snapshot.
 */
package com.belteto.belteto.domain.repositories.write

import com.belteto.belteto.domain.models.user.UserModel
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.Maybe
import io.reactivex.functions.Function

internal class WritersDataUserCallable(
    private val outer: WritersCallable
) : Function<String, Maybe<UserModel?>> {

    override fun apply(writerId: String): Maybe<UserModel?> {
        val reference = outer.repository.databaseReference.child("users").child(writerId)
        return RxFirebaseDatabase.observeSingleValueEvent(reference, WriterSnapshotMapper)
    }
}
