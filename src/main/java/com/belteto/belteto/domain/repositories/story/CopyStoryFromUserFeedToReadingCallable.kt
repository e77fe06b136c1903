/*
 * Deferred step of the copy chain. Each call builds a fresh Completable, and subscribing to it
 * starts the single read of the user feed reference held here.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DatabaseReference
import io.reactivex.Completable
import io.reactivex.CompletableSource

import java.util.concurrent.Callable

class CopyStoryFromUserFeedToReadingCallable(
    val outer: CopyStoryFromUserFeedToReadingTable,
    val userFeedReference: DatabaseReference
) : Callable<CompletableSource> {

    /**
     * Passes itself along so later listeners can walk back through outer to reach the table
     * function and the repository.
     */
    override fun call(): Completable = Completable.create(CopyStoryFromUserFeedToReadingSubscribe(this))

}
