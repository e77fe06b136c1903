/*
 * Looks up, for each follower, the partner they set for one special event, and returns the
 * followers with that partner filled in.
 */
package com.belteto.belteto.domain.repositories.user

import com.belteto.belteto.domain.models.user.UserModel
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.Observable
import java.util.concurrent.Callable

class SpecialEventPartnerForFollowersCallable(private val repository: UserRepositoryImpl,
                                                            private val followers: List<UserModel>,
                                                            private val specialEventId: String) : Callable<Observable<List<UserModel>>> {
    override fun call(): Observable<List<UserModel>> {
        // Each follower triggers one single-value read at
        // users/<uid>/specialEvents/<eventId>/partner. Because the reads run through flatMapMaybe,
        // results can arrive in any order, and toList gathers them only after every read
        // completes.
        return Observable.fromIterable(followers).flatMapMaybe { user ->
            val ref = repository.databaseReference.child("users")
                    .child(user.uid)
                    .child("specialEvents")
                    .child(specialEventId)
                    .child("partner")
            // A missing or non-string partner value becomes an empty string.
            RxFirebaseDatabase.observeSingleValueEvent(ref) { snap -> Pair(user, snap.value as? String ?: "") }
        }.toList().toObservable()
                .map {
                    ArrayList<UserModel>().apply {
                        it.forEach { pair ->
                            pair.first.specialEventPartner = pair.second
                            add(pair.first)
                        }
                    }
                }
    }
}
