/*
 * Deserializes a snapshot into a FeedStoryModel and fills in its id from the snapshot key,
 * returning null when deserialization yields null.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DataSnapshot
import com.belteto.belteto.domain.models.feed.FeedStoryModel

import io.reactivex.functions.Function

object FeedStoryMapper : Function<DataSnapshot, FeedStoryModel?> {

    override fun apply(snap: DataSnapshot): FeedStoryModel? = snap.getValue(FeedStoryModel::class.java).also {
        // The id comes from the node key, not from the stored value.
        it?.id = snap.key.toString()
    }

}
