/*
 * Returns each FeedStoryModel unchanged, serving as a no-op RxJava mapping function.
 */
package com.belteto.belteto.domain.repositories.write

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import io.reactivex.functions.Function

internal object StoryIdentityMapper : Function<FeedStoryModel,FeedStoryModel> {

    override fun apply(story: FeedStoryModel): FeedStoryModel {
        return story
    }
}
