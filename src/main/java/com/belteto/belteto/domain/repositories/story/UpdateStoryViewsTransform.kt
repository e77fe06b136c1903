/*
 * Chains the second view-count increment. The snapshot from the first transaction is ignored, and
 * the given counter reference is incremented by 1 in its own transaction.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.Single
import io.reactivex.functions.Function

internal class UpdateStoryViewsTransform(private val viewCountsRef: DatabaseReference) :
    Function<DataSnapshot, Single<DataSnapshot>> {

    override fun apply(it: DataSnapshot): Single<DataSnapshot> {
        return RxFirebaseDatabase.runTransaction(viewCountsRef, 1L)
    }
}
