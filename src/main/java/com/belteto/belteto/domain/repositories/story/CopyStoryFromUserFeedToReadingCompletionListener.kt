/*
 * Last step of the copy chain. When the order write finishes, it completes the emitter reached
 * through the success listener and the value listener, whether or not a DatabaseError is passed.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference

class CopyStoryFromUserFeedToReadingCompletionListener(
    val outer: CopyStoryFromUserFeedToReadingSuccessListener
) : DatabaseReference.CompletionListener {

    override fun onComplete(error: DatabaseError?, reference: DatabaseReference) = outer.outer.emitter.onComplete()

}
