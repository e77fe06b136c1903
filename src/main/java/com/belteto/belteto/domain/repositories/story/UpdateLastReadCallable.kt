package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DatabaseReference
import io.reactivex.Completable
import io.reactivex.CompletableSource
import java.util.concurrent.Callable

/*
    UpdateLastReadCallable

    Subscriber steps:

    1. Obtain the data snapshot for "userReadingStoryRef" data query.
    2. In case it exists - update the data met by the query with "data" content.

 */
internal class UpdateLastReadCallable(
    val userReadingStoryRef: DatabaseReference,
    val data: Map<String, Any?>,
    val storyId: String,
    val userId: String
) : Callable<CompletableSource> {
    /**
     * A new subscriber per call means each subscription does its own existence check and update.
     */
    override fun call(): Completable {
        return Completable.create(UpdateLastReadSubscriber(this))
    }
}
