/*
 * Builds the editing screen for a story being written: a thumbnail header, one row per written
 * section and, when the story allows it, an add-line row at the end. All five setData values feed
 * one buildModels pass: the story decides which actions are allowed, colors maps character names
 * to colours, and showProgress drives the header's progress indicator. Taps go to the optional
 * WriteStoryClickListener, which also receives the story where the header callbacks pass it.
 */
package com.belteto.belteto.ui.adapters.controllers

import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.storyCreationType
import com.belteto.belteto.domain.models.feed.isCurrentUserHost
import com.belteto.belteto.domain.models.feed.isSoloStory
import com.belteto.belteto.domain.models.feed.isUnlimited
import com.belteto.belteto.domain.models.feed.remainingTime
import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.ui.adapters.controllers.base.Typed5EpoxyController
import com.belteto.belteto.ui.adapters.listeners.WriteStoryClickListener
import com.belteto.belteto.ui.adapters.models.StorySectionModel_
import com.belteto.belteto.ui.adapters.models.WriteStoryAddLineModel_
import com.belteto.belteto.ui.adapters.models.WriteStoryThumbnailModel_

class WriteStoryAdapterController(private val isEventStory: Boolean) : Typed5EpoxyController<FeedStoryModel?, Map<String, Int>?, List<StorySectionModel>?, WriteStoryClickListener?, Boolean?>() {

    override fun setData(story: FeedStoryModel?, colors: Map<String, Int>?, sections: List<StorySectionModel>?, listener: WriteStoryClickListener?, showProgress: Boolean?) {
        super.setData(story, colors, sections, listener, showProgress)
    }

    override fun buildModels(story: FeedStoryModel?, colors: Map<String, Int>?, sections: List<StorySectionModel>?, listener: WriteStoryClickListener?, showProgress: Boolean?) {

        // thumbnail and title
        WriteStoryThumbnailModel_().id("thumbnail")
                .writeStoryThumbnail(story?.thumbnail)
                .title(story?.title)
                .description(story?.description)
                .shouldDisplayBlazeCost(true)
                .blazeCost(story?.price ?: -1)
                .userCanReplace(when {
                    story == null -> null
                    isEventStory -> false
                    // A null story gives null rather than false, and event stories can never
                    // replace the thumbnail. Otherwise the thumbnail is replaceable while time
                    // remains, when the story is unlimited, or when the current user hosts it; for
                    // example, remainingTime 0, not unlimited and not the host gives false.
                    story.remainingTime() > 0 || story.isUnlimited() || story.isCurrentUserHost() -> true
                    else -> false
                })
                .user(if (story?.isSoloStory() == true) ((globalCurrentUser)) else null)
                .thumnailClickListener { listener?.onThumbnailClicked() }
                .titleClickListener { listener?.onAddTitleClicked(story) }
                .descriptionClickListener { listener?.onAddDescriptionClicked(story) }
                .blazeCostClickListener { listener?.onBlazeCostClicked(story) }
                .progressVisibility(showProgress)
                .addTo(this)

        // Colours fall back to -1 when the map or the character entry is missing.
        sections?.forEach { section ->
            val characterColor = colors?.get(section.character) ?: -1
            StorySectionModel_().id(section.id)
                    .characterColor(characterColor)
                    .characterName(section.character)
                    .text(section.text)
                    .username(section.username)
                    .allowSectionExpansion(story?.isSoloStory() == false)
                    .longPressListener {
                        // The long press counts as handled only when the device is online, a
                        // listener exists and onEditLineClicked returns true.
                        if (globalNetworkStatus) listener?.onEditLineClicked(section.id) ?: false
                        else false
                    }
                    .addTo(this)
        }
        //add line

        if (story == null) return
        // After inverting the conditions, the add-line row is shown for solo stories, and for
        // group stories that are unlimited, that still have time left, or whose host is the
        // current user. Any other story type returns here. For example, a group story with
        // remainingTime 0, not unlimited, whose hostId differs from the current user's uid gets no
        // add-line row.
        if (story.storyCreationType != StoryType.SOLO
                && (story.storyCreationType != StoryType.GROUP || !story.isUnlimited())
                && (story.storyCreationType != StoryType.GROUP || story.remainingTime() <= 0)
                && (story.storyCreationType == StoryType.GROUP
                        && story.remainingTime() <= 0
                        && globalCurrentUser != null
                        && globalCurrentUser!!.uid == story.hostId).not()) return
        WriteStoryAddLineModel_()
                .id("add_line")
                .addLineClickListener { listener?.onAddLineClicked() }
                .addTo(this)
    }
}
