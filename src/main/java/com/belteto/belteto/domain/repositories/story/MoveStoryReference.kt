/*
 * Builds a new Completable for every subscriber, because Completable.defer calls call() each time,
 * and carries the story's reference down to MoveStoryReadSubscriber.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DatabaseReference
import io.reactivex.Completable
import io.reactivex.CompletableSource
import java.util.concurrent.Callable

/*
    MoveStoryReference
 */
internal class MoveStoryReference(val outer: MoveStoryTable, val storyReference: DatabaseReference) :
    Callable<CompletableSource> {
    override fun call(): Completable {
        return Completable.create(MoveStoryReadSubscriber(this))
    }
}
