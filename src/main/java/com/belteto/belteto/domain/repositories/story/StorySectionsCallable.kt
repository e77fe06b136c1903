/*
 * Each call returns a Flowable that keeps listening to the story sections node. Every value event
 * is mapped through StorySectionsMapper into a list of StorySectionModel, and events that arrive
 * faster than they are consumed are buffered.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DatabaseReference
import com.belteto.belteto.domain.models.story.StorySectionModel
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import java.util.concurrent.Callable

/*
    StorySectionsCallable
 */
internal class StorySectionsCallable(private val storySectionsRef: DatabaseReference) :
    Callable<Flowable<List<StorySectionModel>>> {
    override fun call(): Flowable<List<StorySectionModel>> {
        return RxFirebaseDatabase.observeValueEvent(storySectionsRef,
            StorySectionsMapper, BackpressureStrategy.BUFFER)
    }
}
