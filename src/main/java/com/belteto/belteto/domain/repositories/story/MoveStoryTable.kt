/*
 * Maps the name of the table that holds a story to a Completable that moves the story to the read
 * table. A blank name fails at once; any other name points a reference at table/storyId and defers
 * the read and move to MoveStoryReference.
 */
package com.belteto.belteto.domain.repositories.story

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/*
    MoveStoryTable
 */
internal class MoveStoryTable(val outer: StoryRepositoryImpl, val storyId: String, val userId: String) :
    Function<String, CompletableSource> {
    override fun apply(table: String): Completable {
        return if (table.isBlank()) {
            Completable.error(Throwable("Could not move story $storyId to read table, the story was not found in any table."))
        } else {
            // Path is table/storyId, where getTableForStory found the story.
            val storyReference = outer.databaseReference.child(table).child(storyId)
            return Completable.defer(MoveStoryReference(this, storyReference))
        }
    }
}
