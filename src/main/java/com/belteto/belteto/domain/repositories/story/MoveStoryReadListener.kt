/*
 * Moves one story into the user's read list once its node has been read. It sends a single
 * multi-path updateChildren call and reports the result to the Completable's emitter.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import durdinapps.rxfirebase2.exceptions.RxFirebaseDataException
import io.reactivex.CompletableEmitter

/*
    MoveStoryReadListener
 */
internal class MoveStoryReadListener(
    private val outer: MoveStoryReadSubscriber,
    private val emitter: CompletableEmitter
) : ValueEventListener {
    override fun onDataChange(snap: DataSnapshot) {
        // Null values delete these paths, which takes the story out of the feed and reading lists;
        // with userId u and storyId s the keys are feeds/u/s and readingStories/u/s.
        val data: MutableMap<String, Any?> = mutableMapOf(
            "feeds/${outer.outer.outer.userId}/${outer.outer.outer.storyId}" to null,
            "readingStories/${outer.outer.outer.userId}/${outer.outer.outer.storyId}" to null
        )

        if (snap.exists()) {
            // Add them only if they existed
            data["readStories/${outer.outer.outer.userId}/${outer.outer.outer.storyId}"] = snap.value
        }

        // Sending every path in one updateChildren call means Firebase applies the deletions and
        // the copy together.
        outer.outer.outer.outer.databaseReference.updateChildren(
            data
        ) { error, _ ->
            if (error != null) {
                emitter.onError(RxFirebaseDataException(error))
            } else {
                emitter.onComplete()
            }
        }
    }

    override fun onCancelled(ex: DatabaseError) {
        emitter.onError(RxFirebaseDataException(ex))
    }
}
