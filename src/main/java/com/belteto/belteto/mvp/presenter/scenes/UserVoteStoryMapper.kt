/*
 * Writes a fetched vote onto the matching story in the presenter's displayed stories.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import io.reactivex.functions.Function

internal class UserVoteStoryMapper(private val owner: StoryVoteFlowMapper) : Function<Int, FeedStoryModel?> {
    override fun apply(usrVote: Int): FeedStoryModel? {
        // The lookup runs at mapping time; if no displayed story has owner's storyId, it returns
        // null without recording the vote.
        val model = owner.presenter.currentDisplayedStories.find { it.id == owner.storyId }
        model?.userVote = usrVote
        return model
    }
}
