/*
 * Builds the three list-item models for one story in a feed: thumbnail, info and button bar. Each
 * builder copies fields from a FeedStoryModel into a new model and wraps the StoryClickListener in
 * view callbacks that pass the same story back. Global state is read at two points: the network
 * flag when a long press happens, and the current user's progress and the verified-user set when
 * the info model is built. The builders are independent and can be called in any order.
 */
package com.belteto.belteto.ui.adapters.factory

import android.view.View
import com.belteto.belteto.common.DOWN_VOTE
import com.belteto.belteto.common.UP_VOTE
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.storyCreationType
import com.belteto.belteto.domain.models.feed.isDraft
import com.belteto.belteto.domain.models.feed.remainingTime
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.global.globalVerifiedUsers
import com.belteto.belteto.ui.adapters.listeners.StoryClickListener
import com.belteto.belteto.ui.adapters.models.FeedStoryButtonBarModel_
import com.belteto.belteto.ui.adapters.models.FeedStoryInfoModel_
import com.belteto.belteto.ui.adapters.models.FeedStoryThumbnailModel_
import com.belteto.belteto.ui.views.UntriggeredToggleButton

object StoriesFeedModelFactory {

    fun buildFeedStoryThumbnail(
            story: FeedStoryModel,
            fromProfile: Boolean,
            listener: StoryClickListener
    ): FeedStoryThumbnailModel_ {
        // The draft badge shows for a draft that is SOLO, or GROUP with remainingTime at or below
        // zero, because && binds tighter than ||. A draft GROUP story with remainingTime 30 gets
        // the live badge instead, and a non-draft gets neither. The episode number is always the
        // string 0.
        return FeedStoryThumbnailModel_()
                .id("thumbnail")
                .storyClickListener(View.OnClickListener { view ->
                    listener.onStoryClick(story, view)
                })
                .storyLongClickListener(View.OnLongClickListener { view ->
                    return@OnLongClickListener if (globalNetworkStatus) {
                        // Offline, the long press is not forwarded and returns false, so it counts
                        // as unconsumed; online, the listener's result decides.
                        listener.onStoryLongClick(story)
                    } else {
                        false
                    }
                })
                .storyThumbnail(story.thumbnail)
                .strikesCount(story.strikesCount)
                .readTime(story.readTime)
                .fromProfile(fromProfile)
                .showDraftBadge((story.isDraft() && (story.storyCreationType == StoryType.SOLO || story.storyCreationType == StoryType.GROUP && story.remainingTime() <= 0)))
                .showLiveBadge((story.isDraft() && (story.storyCreationType == StoryType.GROUP && story.remainingTime() > 0)))
                .storyType(story.storyCreationType)
                .episodeNumber("0")
    }

    fun buildFeedStoryInfo(
            story: FeedStoryModel,
            listener: StoryClickListener
    ): FeedStoryInfoModel_ {
        // Progress falls back to 0.0 when there is no current user, no progress map, or no entry
        // for this story's id.
        val userProgress = globalCurrentUser?.storiesProgress?.get(story.id) ?: 0.0
        // A null verified set counts as not verified, the same as a host id missing from the set.
        val isVerified = globalVerifiedUsers?.contains(story.hostId) ?: false

        return FeedStoryInfoModel_()
                .id("info")
                .storyClickListener(View.OnClickListener { view -> listener.onStoryClick(story, view) })
                .storyReadingProgress(userProgress)
                .username(story.username)
                .userAvatar(story.userImage)
                .userAvatarClickListener(View.OnClickListener { view -> listener.onUserAvatarClickListener(story) })
                .storyTitle(story.title)
                .storyDescription(story.description)
                .isWinner(story.contestWinner)
                .isEasterWinner(story.easterWinner)
                .isVerified(isVerified)
    }

    fun buildFeedStoryButtonBar(
            story: FeedStoryModel,
            fromProfile: Boolean,
            listener: StoryClickListener
    ): FeedStoryButtonBarModel_ {

        val model = FeedStoryButtonBarModel_()
                .id("button_bar")
                .fromProfile(fromProfile)
                .votesCount(story.votesCount)
                .userVote(story.userVote)
                .commentsCount(story.commentsCount)
                .onUpvoteListener { view: View ->
                    (view as? UntriggeredToggleButton)?.bounce()
                    // The bounce runs only when the clicked view is an UntriggeredToggleButton;
                    // the vote is forwarded either way.
                    listener.onStoryVoted(story, UP_VOTE)
                }
                .onDownvoteListener { view: View ->
                    (view as? UntriggeredToggleButton)?.bounce()
                    listener.onStoryVoted(story, DOWN_VOTE)
                }
                .onStoryCommentsClickListener(View.OnClickListener { view -> listener.onStoryCommentsClickListener(story) })
                .onStorySharedListener(View.OnClickListener { view -> listener.onStoryShared(story) })

        if (fromProfile) {
            // On a profile the bar is still fully set up, listeners included, and then hidden
            // rather than left out, so a model is always returned.
            model.hide()
        }

        return model
    }
}
