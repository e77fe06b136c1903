/*
 * Turns a (userId, reference) pair into a one-shot read of that reference; UsernameSnapshotMapper
 * pairs the user id with the username found there, and UsernameLookupCall applies this to each of
 * its pairs.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DatabaseReference
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.Maybe
import io.reactivex.functions.Function

internal object UsernameLookup : Function<Pair<String, DatabaseReference>, Maybe<Pair<String, String>>> {

    override fun apply(pair: Pair<String, DatabaseReference>): Maybe<Pair<String, String>> {
        val (userId, reference) = pair
        return RxFirebaseDatabase.observeSingleValueEvent(reference, UsernameSnapshotMapper(userId))
    }

}
