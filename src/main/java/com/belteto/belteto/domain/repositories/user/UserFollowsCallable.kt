/*
 * Reads a follows node once and returns each child as a pair of its key and its string value.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DatabaseReference
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.Maybe
import java.util.concurrent.Callable

class UserFollowsCallable(private val followsRef: DatabaseReference) : Callable<Maybe<ArrayList<Pair<String, String>>>> {
    override fun call(): Maybe<ArrayList<Pair<String, String>>> {
        return RxFirebaseDatabase.observeSingleValueEvent(followsRef) { snap ->
            ArrayList<Pair<String, String>>().also {
                if (snap.exists()) {
                    for (n in snap.children) {
                        // Values that are missing or not strings are stored as empty strings, so
                        // every child still yields a pair.
                        it.add(Pair(n.key.toString(), n.value as? String ?: ""))
                    }
                }
            }
        }
    }
}
