/*
 * Writes one story section under web_storySections/storyId/sectionId and hands the write back as a
 * Completable.
 */
package com.belteto.belteto.domain.repositories.write

import com.belteto.belteto.domain.models.story.StorySectionModel
import io.reactivex.Completable
import io.reactivex.CompletableSource
import java.util.concurrent.Callable

/**
 * Update the story section
 */
internal class UpdateStorySectionCallable(
        private val repository: WriteStoryRepositoryImpl,
        private val storyId: String,
        private val storySection: StorySectionModel
) : Callable<CompletableSource> {

    /**
     * The write starts only when the Completable is subscribed, because setValue runs inside
     * create, and each subscription repeats it on the same node; success completes the stream and
     * a failure passes its exception to onError.
     */
    override fun call() = repository.databaseReference
            .child("web_storySections")
            .child(storyId)
            .child(storySection.id)
            .let { reference ->
                Completable.create { e ->
                    reference.setValue(storySection)
                            .addOnSuccessListener { e.onComplete() }
                            .addOnFailureListener { exception -> e.onError(exception) }
                }
            }
}
