/*
 * Builds a new FeedStoryModel in memory, filled with fixed defaults and the current user's
 * identity, and emits it through a Single. Nothing is written to the database here.
 */
package com.belteto.belteto.domain.repositories.write

import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.setAsArchived
import com.belteto.belteto.domain.models.feed.setAsDraft
import com.belteto.belteto.global.globalCurrentUser
import io.reactivex.Single
import java.util.concurrent.Callable

internal class CreateEmptyStoryCallable(
    private val storyType: StoryType?,
    private val seriesId: String?
) : Callable<Single<FeedStoryModel>> {


    override fun call(): Single<FeedStoryModel> {
        return Single.create { emitter->
            val story = FeedStoryModel()
            // When no global current user is set, the host and user fields keep their
            // FeedStoryModel defaults.
            globalCurrentUser?.let {
                story.hostId = it.uid
                story.username = it.username
                story.userImage = it.userImage
            }
            story.setAsDraft()
            story.setAsArchived()
            story.title = "New story"
            story.category = "action"
            storyType?.let { story.creationType = it.firebasePropertyName }
            seriesId?.run {
                // A null, blank or empty series id leaves the story out of any series. Only a
                // non-blank id sets the series and the episode number "1000".
                if(this.isNotBlankOrEmpty()) {
                    story.series = this
                    story.episodeNumber = "1000"
                }
            }

            emitter.onSuccess(story)
        }
    }
}
