/*
 * Sets each feed story's liked flag from the current user's liked story ids, as an RxJava list
 * mapper.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.global.globalCurrentUser
import io.reactivex.functions.Function
import timber.log.Timber

internal object StoriesLikedMarker : Function<List<FeedStoryModel>, List<FeedStoryModel>> {
    override fun apply(stories: List<FeedStoryModel>): List<FeedStoryModel> {
        if (Timber.treeCount() > 0) {
            Timber.d("Marking user liked stories...")
        }
        // A story counts as liked only when its id is in likedStories; with no current user or no
        // list, the flag becomes false.
        stories.forEach { model -> model.likedByUser = globalCurrentUser?.likedStories?.any { it == model.id } == true }
        // Returns the same list, with its models changed in place.
        return stories
    }
}
