/*
 * Starts one username read for each (userId, reference) pair and merges the results, so pairs
 * arrive in completion order rather than list order; an empty list completes at once.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DatabaseReference
import io.reactivex.Observable
import java.util.concurrent.Callable

internal class UsernameLookupCall(
    private val references: List<Pair<String, DatabaseReference>>
) : Callable<Observable<Pair<String, String>>> {

    override fun call(): Observable<Pair<String, String>> {
        return Observable.fromIterable(references)
            .flatMapMaybe(UsernameLookup)
    }

}
