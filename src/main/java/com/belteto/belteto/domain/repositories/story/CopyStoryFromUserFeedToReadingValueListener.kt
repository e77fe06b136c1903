/*
 * Handles the one-shot read of the story node. If the node exists, its whole value is copied to
 * readingStories/userId/storyId, and the success listener then writes an order value. A cancelled
 * read or a failed write is reported as an error on the emitter that the chain shares.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import durdinapps.rxfirebase2.exceptions.RxFirebaseDataException
import io.reactivex.CompletableEmitter

class CopyStoryFromUserFeedToReadingValueListener(
    val outer: CopyStoryFromUserFeedToReadingSubscribe,
    val emitter: CompletableEmitter
) : ValueEventListener {

    /**
     * Cancellation is wrapped in RxFirebaseDataException so that subscribers receive it through
     * onError.
     */
    override fun onCancelled(ex: DatabaseError) = emitter.onError(RxFirebaseDataException(ex))

    override fun onDataChange(snap: DataSnapshot) {
        if (snap.exists()) {
            // Four outer hops reach StoryRepositoryImpl for the root reference, and three hops
            // reach the table function that holds userId and storyId.
            val readingStoriesReferece =
                outer.outer.outer.outer.databaseReference.child("readingStories")
                    .child(outer.outer.outer.userId).child(outer.outer.outer.storyId)

            readingStoriesReferece.setValue(snap.value)
                .addOnSuccessListener(
                    CopyStoryFromUserFeedToReadingSuccessListener(
                        this,
                        readingStoriesReferece
                    )
                )
                .addOnFailureListener { ex -> emitter.onError(ex) }
        } else {
            // A missing story node completes without writing anything, unlike a blank table name,
            // which errors.
            emitter.onComplete()
        }
    }

}
