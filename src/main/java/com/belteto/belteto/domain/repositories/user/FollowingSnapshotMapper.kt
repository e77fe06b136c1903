/*
 * Reduces a snapshot to whether its node exists; the stored value itself is never read.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DataSnapshot
import io.reactivex.functions.Function

internal object FollowingSnapshotMapper : Function<DataSnapshot, Boolean> {

    override fun apply(snap: DataSnapshot): Boolean {
        return snap.exists()
    }

}
