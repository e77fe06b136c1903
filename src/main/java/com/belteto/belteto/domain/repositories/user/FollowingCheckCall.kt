/*
 * Each call builds a new one-shot read of the given reference, and FollowingSnapshotMapper turns
 * the snapshot into true when that node exists.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DatabaseReference
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.Maybe
import java.util.concurrent.Callable

internal class FollowingCheckCall(
    private val isFollowingRef: DatabaseReference
) : Callable<Maybe<Boolean>> {

    override fun call(): Maybe<Boolean> {
        return RxFirebaseDatabase.observeSingleValueEvent(isFollowingRef, FollowingSnapshotMapper)
    }

}
