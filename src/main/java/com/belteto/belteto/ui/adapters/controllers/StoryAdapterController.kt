/*
 * Builds the Epoxy row list for reading a story: a thumbnail header, one row per story section,
 * and, once the end is reached, an end-of-story row with like and share actions. Calling setData
 * with the model and an optional listener makes Epoxy rerun buildModels. The listener receives the
 * like and share events, so with a null listener those taps do nothing.
 */
package com.belteto.belteto.ui.adapters.controllers

import com.airbnb.epoxy.Typed2EpoxyController
import com.belteto.belteto.domain.models.feed.getLikesCount
import com.belteto.belteto.domain.models.feed.storyBuyPrice
import com.belteto.belteto.domain.models.feed.isSoloStory
import com.belteto.belteto.mvp.presenter.models.StoriesReaderAdapterModel
import com.belteto.belteto.ui.adapters.listeners.EndOfStoryListener
import com.belteto.belteto.ui.adapters.models.EndOfStoryModel_
import com.belteto.belteto.ui.adapters.models.ReadStoryThumbnailModel_
import com.belteto.belteto.ui.adapters.models.StorySectionModel_
import com.belteto.belteto.ui.views.UntriggeredToggleButton

class StoryAdapterController : Typed2EpoxyController<StoriesReaderAdapterModel, EndOfStoryListener?>() {

    override fun setData(model: StoriesReaderAdapterModel, callback: EndOfStoryListener?) {
        super.setData(model, callback)
    }

    /**
     * The header price is -1 both when hasBeenBought is true and when no buy price exists, so an
     * owned story looks like an unpriced one; a missing strike count or read time also becomes -1.
     */
    override fun buildModels(model: StoriesReaderAdapterModel, callback: EndOfStoryListener?) {

        // start of story
        ReadStoryThumbnailModel_()
               .id("thumbnail")
                .storyThumbnail(model.story?.thumbnail)
                .storyPrice((if(model.hasBeenBought == true) -1 else model.story?.storyBuyPrice ?: -1))
                .title(model.story?.title ?: "")
                .description(model.story?.description)
                .strikesCount(model.story?.strikesCount ?: -1)
                .readTime(model.story?.readTime ?: -1)
                .addTo(this)

        // Each section's colour is looked up by character name in model.characters, falling back
        // to -1; section ids double as Epoxy ids, so they must be unique within the list.
        model.sections?.forEach { section ->
            val characterColor = model.characters?.get(section.character) ?: -1
            StorySectionModel_().id(section.id)
                    .characterColor(characterColor)
                    .characterName(section.character)
                    .text(section.text)
                    .username(section.username)
                    .allowSectionExpansion(model.story?.isSoloStory() == false)
                    .addTo(this)
        }

        // end of story
        if (model.isEndOfStory == true) {
            EndOfStoryModel_()
                    .id("end_of_story")
                    .storyId(model.story?.id)
                    .userLike(model.story?.liked)
                    .likesCount(model.story?.getLikesCount())
                    .onLikeClickedListener { view ->
                        (view as? UntriggeredToggleButton)?.apply {
                            // The bounce runs before the listener gets the toggle's current
                            // isChecked state.
                            bounce()
                            callback?.onStoryLiked(model.story, isChecked)
                        }
                    }
                    .shareClickListener { callback?.onStoryShared(model.story) }
                    .addTo(this)
        }
    }
}
