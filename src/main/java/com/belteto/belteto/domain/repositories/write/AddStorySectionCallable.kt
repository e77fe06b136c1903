/*
 * Starts adding a section: call builds the reference web_storySections/storyId under the
 * repository's databaseReference and wraps StorySectionCompletableOnSubscribe in a
 * Completable.create, so nothing is written until the Completable is subscribed.
 */
package com.belteto.belteto.domain.repositories.write

import com.belteto.belteto.domain.models.story.StorySectionModel
import io.reactivex.Completable
import io.reactivex.CompletableSource
import java.util.concurrent.Callable

internal class AddStorySectionCallable(
    val outer: WriteStoryRepositoryImpl,
    val storyId: String,
    val storySection: StorySectionModel,
    val sectionOrder: Int
) :
    Callable<CompletableSource> {
    @Throws(Exception::class)
    override fun call(): Completable {
        val sreReference =
            outer.databaseReference.child("web_storySections")
                .child(storyId)
        return Completable.create(StorySectionCompletableOnSubscribe(this, sreReference))
    }
}
