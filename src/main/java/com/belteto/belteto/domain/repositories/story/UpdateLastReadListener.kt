/*
 * Handles the single read of the user's reading entry for a story. If the entry exists, the stored
 * data map is written under that reference and the Completable completes. If not, it fails with a
 * message naming the story and user.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import io.reactivex.CompletableEmitter

/*
    UpdateLastReadListener
 */
internal class UpdateLastReadListener(private val outer: UpdateLastReadSubscriber, private val emitter: CompletableEmitter) : ValueEventListener {
    override fun onDataChange(snap: DataSnapshot) {
        if (snap.exists()) {
            outer.outer.userReadingStoryRef.updateChildren(outer.outer.data) { _, _ ->
                emitter.onComplete()
            }
        } else {
            emitter.onError(Throwable("${outer.outer.storyId} could not be found in the reading table of user ${outer.outer.userId}"))
        }
    }

    override fun onCancelled(error: DatabaseError) {
        // toException turns the cancellation error into an exception that can be passed to the
        // emitter.
        emitter.onError(error.toException())
    }
}
