/*
 * Turns a feed story snapshot into an Optional: None when the node holds no value, otherwise the
 * mapped FeedStoryModel with its id taken from the snapshot key.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DataSnapshot
import com.belteto.belteto.common.rx.Optional
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import io.reactivex.functions.Function

/*
    OptionalFeedStoryMapper
 */
internal object OptionalFeedStoryMapper : Function<DataSnapshot, Optional<FeedStoryModel>> {
    override fun apply(snap: DataSnapshot): Optional<FeedStoryModel> {
        val id = snap.key
        // The mapping runs before the null check, so for an absent node storyModel is null and
        // goes unused.
        val storyModel = snap.getValue(FeedStoryModel::class.java)?.apply { this.id = id.toString() }

        return if (snap.value == null) {
            Optional.None
        } else {
            // A present value always maps to a model (a failed mapping throws).
            Optional.Some(storyModel!!)
        }
    }
}
