/*
 * Entry of the copy chain, used as a flatMap function on a resolved table name. For a non-blank
 * name it defers copying the story node under that table into the user's reading list. Otherwise
 * the returned Completable fails.
 */
package com.belteto.belteto.domain.repositories.story

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class CopyStoryFromUserFeedToReadingTable(
    val outer: StoryRepositoryImpl,
    val storyId: String,
    val userId: String
) : Function<String, CompletableSource> {

    override fun apply(table: String): Completable {
        // A blank name is what the table mappers return when no table holds the story.
        return if (table.isNotBlank()) {
            val userFeedReference = outer.databaseReference.child(table).child(storyId)

            // defer builds the listener chain only at subscription time, so each subscriber
            // triggers its own read of the feed.
            Completable.defer(CopyStoryFromUserFeedToReadingCallable(this, userFeedReference))
        } else {
            Completable.error(Throwable("Could not copy story $storyId to reading table, the story was not found in any table."))
        }
    }

}
