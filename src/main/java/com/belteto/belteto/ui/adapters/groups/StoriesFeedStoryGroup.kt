/*
 * Builds one feed story item as an Epoxy model group, where three child models (thumbnail, info
 * and button bar) all come from the same story and listener and are laid out by item_story_group.
 * buildViewModels must be called before the superclass constructor gets its list, so it sits in
 * the companion and cannot touch instance state.
 */
package com.belteto.belteto.ui.adapters.groups

import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelGroup
import com.belteto.belteto.R
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.ui.adapters.factory.StoriesFeedModelFactory
import com.belteto.belteto.ui.adapters.listeners.StoryClickListener

/**
 * Model group which wraps stories in feed and brings them together to form one story (item)
 */
class StoriesFeedStoryGroup(
        val story: FeedStoryModel,
        fromProfile: Boolean,
        clickListener: StoryClickListener) : EpoxyModelGroup(R.layout.item_story_group, buildViewModels(story, fromProfile, clickListener)) {

    companion object {
        fun buildViewModels(
                story: FeedStoryModel, fromProfile: Boolean, listener: StoryClickListener): List<EpoxyModel<*>> {

            val list = mutableListOf<EpoxyModel<*>>()
            // The children are added in a fixed order: thumbnail, then info, then button bar. Only
            // the thumbnail and the button bar receive fromProfile.
            list.add(StoriesFeedModelFactory.buildFeedStoryThumbnail(story, fromProfile, listener))
            list.add(StoriesFeedModelFactory.buildFeedStoryInfo(story, listener))
            list.add(StoriesFeedModelFactory.buildFeedStoryButtonBar(story, fromProfile, listener))
            return list
        }
    }
}
