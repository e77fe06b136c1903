/*
 * Runs after the story data has been written under readingStories. It then writes a fresh order
 * value into that entry's order child, with a completion listener that ends the Completable.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.database.DatabaseReference
import com.belteto.belteto.common.utils.StoryHelper

class CopyStoryFromUserFeedToReadingSuccessListener(
    val outer: CopyStoryFromUserFeedToReadingValueListener,
    val readingStoriesReferece: DatabaseReference
) : OnSuccessListener<Void> {

    override fun onSuccess(v: Void?) {
        // Written only after the copy succeeds, because setValue on the whole entry would replace
        // an order child written earlier.
        readingStoriesReferece.child("order").setValue(
            StoryHelper.generateStoryOrderValue(),
            CopyStoryFromUserFeedToReadingCompletionListener(this)
        )
    }

}
