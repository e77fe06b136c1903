/*
 * Copies a feed story into a new StoryWriteModel for writing, and stamps it with the current time
 * rather than the source creation time. A few fields are copied only under a condition: the
 * special event id, the writers map, the timer, and the series with its episode numbers.
 */
package com.belteto.belteto.domain.mappers

import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isGroupStory
import com.belteto.belteto.domain.models.story.StoryWriteModel
import java.util.Date

class FeedStoryToWriteStoryMapper {

    fun map(story: FeedStoryModel): StoryWriteModel {
        val writersWithoutHostId = story.writers
            .filter { it.key != story.hostId }

        return StoryWriteModel().apply {
            this.id = story.id
            this.hostId = story.hostId
            this.username = story.username
            this.userImage = story.userImage
            this.title = story.title
            this.category = story.category
            this.createdAt = Date().time
            this.creationType = story.creationType
            this.characters = story.characters
            this.description = story.description
            this.storyImage = story.thumbnail
            this.order = story.order
            this.orderByCategory = story.orderByCategory
            this.prompt = story.prompt
            this.startsAt = story.startsAt
            this.publishDate = story.publishDate
            this.specialEvent = story.specialEvent
            this.specialEventId = story.takeIf { it.specialEvent }?.specialEventId
            // The filtered list only decides whether any writer other than the host exists; the
            // stored map is the full copy, host included. Example: writers {host, a} copies both
            // entries, while {host} alone gives null.
            this.writers = if (writersWithoutHostId.isNotEmpty()) HashMap(story.writers) else null
            this.timer = story.takeIf { it.isGroupStory() }?.timer
            if (story.series.isNotBlankOrEmpty()) {
                this.series = story.series
                this.episodeNumber = 1000.toString()
                this.numericEpisodeNumber = 1000L
            }
        }
    }
}
