/*
 * Turns a Firebase snapshot into a FeedStoryModel and copies the snapshot key into its id. A
 * snapshot that yields no story maps to null.
 */
package com.belteto.belteto.domain.repositories.write

import com.google.firebase.database.DataSnapshot
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import io.reactivex.functions.Function

internal object DraftSnapshotMapper : Function<DataSnapshot, FeedStoryModel?> {

    override fun apply(snap: DataSnapshot): FeedStoryModel? {
        val story = snap.getValue(FeedStoryModel::class.java)
        story?.let{ it.id = "${snap.key}" }

        return story
    }
}
