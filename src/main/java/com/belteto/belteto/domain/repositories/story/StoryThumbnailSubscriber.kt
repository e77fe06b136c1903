/*
 * Applies the collected thumbnail paths through the repository's root reference and reports the
 * outcome to the Maybe. A database error becomes an RxFirebaseDataException, and success emits the
 * url.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import durdinapps.rxfirebase2.exceptions.RxFirebaseDataException
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

internal class StoryThumbnailSubscriber(private val callable: StoryThumbnailCallable) :
    MaybeOnSubscribe<String> {

    override fun subscribe(emitter: MaybeEmitter<String>) {
        // The keys are absolute paths such as /web_stories/{id}/storyImage, so one updateChildren
        // call applies them all together.
        callable.repository.databaseReference.updateChildren(
            callable.children,
            DatabaseReference.CompletionListener { databaseError: DatabaseError?, _ ->
                if (databaseError != null) {
                    emitter.onError(RxFirebaseDataException(databaseError))
                } else {
                    emitter.onSuccess(callable.url)
                    emitter.onComplete()
                }
            })
    }
}
